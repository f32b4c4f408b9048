/*
 * Declares the Retrofit endpoints used against the main web service, whose base URL ServiceBuilder
 * sets to the configured endpoint plus "/mobilews/", so every relative path below resolves under
 * that folder. Methods return Retrofit Call objects that the caller must execute or enqueue. Typed
 * results are parsed by the Gson converter the main service installs, while ResponseBody results
 * stay raw for the caller to read. The login and pre-login path constants are shared with
 * ServiceBuilder's interceptor, which matches request URLs against them to attach APIGuard
 * headers.
 */
package com.q2.app.ws;

import com.google.gson.JsonObject;
import com.q2.app.ws.models.AccountHistoryEntity;
import com.q2.app.ws.models.AccountListItemResponseEntity;
import com.q2.app.ws.models.AccountResponseEntity;
import com.q2.app.ws.models.ActiveQuickViewBalanceConfigListResponseEntity;
import com.q2.app.ws.models.AdDetails;
import com.q2.app.ws.models.CapabilitiesBodyEntity;
import com.q2.app.ws.models.CreateQuickViewBalanceConfigResponseEntity;
import com.q2.app.ws.models.DeleteQuickViewBalanceConfigResponseEntity;
import com.q2.app.ws.models.LocationResponseEntity;
import com.q2.app.ws.models.PushBodyEntity;
import com.q2.app.ws.models.PushWrapperEntity;
import com.q2.app.ws.models.QuickViewBalanceBodyEntity;
import com.q2.app.ws.models.QuickViewBalanceConfigResponseEntity;
import com.q2.app.ws.models.QuickViewBalanceConfigurationBodyEntity;
import com.q2.app.ws.models.QuickViewBalanceResponseEntity;
import com.q2.app.ws.models.QuickViewDeviceStringBodyEntity;
import com.q2.app.ws.models.RdcCreateRequestEntity;
import com.q2.app.ws.models.RdcCreateResponseEntity;
import com.q2.app.ws.models.RdcInfoResponseEntity;
import com.q2.app.ws.models.ValidatePushSacBodyEntity;
import com.q2.app.ws.models.WearAccountInfoEntity;
import com.q2.app.ws.models.WearAccountTransactionEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * This is the interface that defines the calls we will be making to the server to access various resources.
 */

public interface ServiceCalls {

    // CALLS HANDLING LOGGING IN AND GETTING DATA THAT HAS TO BE ACCESSED ON A PER SESSION BASIS
    public static final String URL_MAINTENANCE = "uux.aspx?target=android";
    /**
     * ServiceBuilder's interceptor checks whether a request URL ends with this value, so changing
     * it also changes which requests get the APIGuard headers.
     */
    public static final String URL_LOGIN = "logonUser";
    /**
     * Also matched by URL suffix in ServiceBuilder's interceptor; the interceptor does not check
     * the HTTP method, so GET and POST calls to this path are both treated alike.
     */
    public static final String URL_PRELOGIN = "preLogonUser";
    public static final String URL_Q2CONFIG = "q2config";
    public static final String URL_SSO_VENDOR = "sso/vendor";


    //SMART AD
    public static final String URL_SMART_AD_MEDIUM = "marketingMessage/dashboard.right.medium";
    /**
     * The dotted suffix is part of the path segment, so it is sent as written.
     */
    public static final String URL_SMART_AD_SMALL = "marketingMessage/dashboard.right.small";

    // ACCOUNTS - BALANCES AND STUFF
    public static final String URL_ACCOUNTS = "account";
    public static final String URL_ACCOUNT = "account/{id}";
    public static final String URL_ACCOUNT_HISTORY = "accountHistory/{id}/{start}/{end}";
    public static final String URL_RDC = "rdc";
    public static final String URL_RDC_NEW = "rdc/new";

    //LOCATIONS
    public static final String URL_LOCATIONS = "locations";

    //NOTIFICATIONS
    public static final String URL_PUSH = "push";


    //PUSH SAC VALIDATION
    public static final String URL_VALIDATE_PUSH_SAC = "accessCode/push/validate";

    // QUICKVIEW BALANCE
    public static final String QUICKVIEW_BALANCE_INFORMATION = "previewbalance";
    /**
     * Deletion goes through a POST with a body rather than an HTTP DELETE.
     */
    public static final String QUICKVIEW_BALANCE_DELETE_CONFIG = "previewbalance/configuration/delete";
    public static final String QUICKVIEW_BALANCE_CONFIG = "previewbalance/configuration";
    public static final String QUICKVIEW_BALANCE_CONFIG_LIST = "previewbalance/configuration/all";
    public static final String QUICKVIEW_BALANCE_CURRENT_CONFIG = "previewbalance/configuration/current";

    // WATCH
    public static final String URL_WEAR_INFO = "/mobile/Watch_Balances";

    /**
     * Each declaration pairs an HTTP verb and relative path with a result type the converter
     * builds from the response.
     */
    @GET(URL_LOCATIONS)
    Call<LocationResponseEntity> getLocations();


    //////////////////////////
    // LOGIN AND CAPABILITIES
    //////////////////////////

    @POST(URL_LOGIN)
    Call<ResponseBody> loginUser(@Body JsonObject body);

    /**
     * Shares the login path, so it goes through the same APIGuard header step as loginUser.
     */
    @POST(URL_LOGIN)
    Call<ResponseBody> getCapabilities(@Body CapabilitiesBodyEntity capabilitiesBodyEntity);

    // method that handles sending any form data
    @POST("{path}")
    Call<ResponseBody> postSDKForm(@Path(value = "path", encoded = true) String path, @Body SdkFormBodyEntity sdkFormBodyEntity);
    // /////////////
    // MISCELLANEOUS POSTS
    // /////////////
    @POST("preLogonUser")
    Call<ResponseBody> postPreLogonUser(@Body JsonObject body);

    @POST
    Call<Void> postDataToUrl (@Url String url, @Body String part1);

    //////////////////////////////
    // ACCOUNTS, CONFIG, RDC AND PUSH
    //////////////////////////////
    @GET(URL_ACCOUNTS)
    Call<List<AccountResponseEntity>> getAccounts();

    /**
     * Returned as a raw ResponseBody, so the caller does its own parsing.
     */
    @GET(URL_Q2CONFIG)
    Call<ResponseBody> getQ2Configurations();

    @GET(URL_ACCOUNT)
    Call<AccountListItemResponseEntity> getAccount(@Path("id") int id);

    @GET(URL_ACCOUNT_HISTORY)
    Call<AccountHistoryEntity> getAccountHistory(@Path("id") int id, @Path("start") int start, @Path("end") int end);

    /**
     * Returns the same entity type as getRdcInfo; only the path differs.
     */
    @GET(URL_RDC)
    Call<RdcInfoResponseEntity> getRdcHistoryInfo();

    @GET(URL_RDC_NEW)
    Call<RdcInfoResponseEntity> getRdcInfo();

    /**
     * The request entity is serialized to JSON by the Gson converter.
     */
    @POST(URL_RDC_NEW)
    Call<RdcCreateResponseEntity> sendRemoteDeposit(@Body RdcCreateRequestEntity body);

    //validate push SAC
    @POST(URL_VALIDATE_PUSH_SAC)
    Call<ResponseBody> validatePushSac(@Body ValidatePushSacBodyEntity body);

    //routing notifications
    @GET(URL_PUSH)
    Call<PushWrapperEntity> getPushTargets();

    /**
     * The push endpoints below use the device string as the path key and differ by verb: GET
     * reads, DELETE removes, PUT updates and POST to restore brings a target back.
     */
    @POST(URL_PUSH)
    Call<PushWrapperEntity> createPushTarget(@Body PushBodyEntity body);

    @GET(URL_PUSH + "/{deviceString}")
    Call<PushWrapperEntity> getPushTargetForDeviceID(@Path("deviceString") String deviceString);

    @DELETE(URL_PUSH + "/{deviceString}")
    Call<PushWrapperEntity> deletePushTarget(@Path("deviceString") String deviceString);

    @PUT(URL_PUSH + "/{deviceString}")
    Call<PushWrapperEntity> updatePushTarget(@Path("deviceString") String deviceString, @Body PushBodyEntity body);

    @POST(URL_PUSH + "/{deviceString}/restore")
    Call<PushWrapperEntity> undeletePushTarget(@Path("deviceString") String deviceString, @Body PushBodyEntity body);

    //////////////////////////////
    // EVERYTHING ELSE
    //////////////////////////////
    @GET("preLogonUser")
    Call<ResponseBody> getSystemNotifications();

    /**
     * The constant already holds a query string, so Retrofit appends fw and cversion after
     * target=android.
     */
    @GET(URL_MAINTENANCE)
    Call<ResponseBody> checkForSystemMaintenance(
            @Query("fw") String firmWareVersion,
            @Query("cversion") String clientVersion
    );

    /**
     * The vendor id is added as a path segment after "sso/vendor".
     */
    @GET(URL_SSO_VENDOR + "/{id}")
    Call<ResponseBody> getSSOContent(@Path("id") int vendorId);


    @GET(URL_SMART_AD_MEDIUM)
    Call<AdDetails> getSmartMediumAd();

    @GET(URL_SMART_AD_SMALL)
    Call<AdDetails> getSmartSmallAd();


    // QUICKVIEW BALANCE ACTION
    @POST(QUICKVIEW_BALANCE_INFORMATION)
    Call<QuickViewBalanceResponseEntity> getQuickViewBalanceInfo(@Body QuickViewBalanceBodyEntity body);

    // QUICKVIEW BALANCE CONFIGURATIONS
    @GET(QUICKVIEW_BALANCE_CONFIG)
    Call<CreateQuickViewBalanceConfigResponseEntity> getAvailableQuickViewConfigurations();

    @POST(QUICKVIEW_BALANCE_CONFIG)
    Call<QuickViewBalanceConfigResponseEntity> setupQuickViewBalanceConfiguration(@Body QuickViewBalanceConfigurationBodyEntity quickViewBalanceConfigurationBodyEntity);

    /**
     * Lists every active configuration, while the current-config call posts a device string to get
     * one.
     */
    @GET(QUICKVIEW_BALANCE_CONFIG_LIST)
    Call<ActiveQuickViewBalanceConfigListResponseEntity> getActiveQuickViewBalanceConfigurationList();

    @POST(QUICKVIEW_BALANCE_DELETE_CONFIG)
    Call<DeleteQuickViewBalanceConfigResponseEntity> deleteQuickViewBalanceConfiguration(@Body QuickViewDeviceStringBodyEntity quickViewBalanceConfigurationBodyEntity);

    /**
     * A POST is used here because the device string travels in the body.
     */
    @POST(QUICKVIEW_BALANCE_CURRENT_CONFIG)
    Call<QuickViewBalanceConfigResponseEntity> getCurrentQuickViewBalanceConfiguration(@Body QuickViewDeviceStringBodyEntity quickViewDeviceStringBodyEntity);


    //WATCH
    @GET
    Call<List<WearAccountInfoEntity>> getWearAccounts(@Url String url);

    /**
     * The leading slash makes this path resolve from the host root, so "/mobilews/" is dropped
     * from the base URL. The credentials travel as query parameters.
     */
    @GET(URL_WEAR_INFO)
    Call<List<WearAccountTransactionEntity>> getWearAccountTransactions(@Query("wearWebServicePassword") String wearWebServicePassword, @Query("wearServiceUserName") String wearServiceUserName, @Query("cacheDb") String cacheDb );
}
