/*
 * Handles the result of a native login request made with Retrofit. Each response is stored, its
 * headers are handed to the application's API guard, and its body is read once into a string. A
 * 403 whose body contains an HTML doctype is treated as a security block and shown in a dialog.
 * Any other response takes the standard path: unsuccessful codes other than 409 and 410 become
 * error events, and everything else is handled as a successful login. That path builds login data
 * from the body's "data" object, stores the URL, token and cookies, and hands the result to the
 * injected LoginResponseBehavior, which also receives transport failures after they are logged and
 * classified into app events.
 */
package com.q2.app.core.managers.login;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talradex.AGResponse;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.BreadcrumbType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.q2.app.core.CoreApplication;
import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.AppEvent;
import com.q2.app.core.events.login.FailedLoginResponseEvent;
import com.q2.app.core.events.login.LoginEvent;
import com.q2.app.core.events.login.RememberUserEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;
import com.q2.app.core.managers.login.response.BiometricsLoginResponseBehavior;
import com.q2.app.core.managers.login.response.LoginResponseBehavior;
import com.q2.app.core.managers.login.response.PasscodeLoginResponseBehavior;
import com.q2.app.core.managers.login.response.StandardLoginResponseBehavior;
import com.q2.app.core.ui.LoginFragment;
import com.q2.app.core.ui.dialog.SecurityBlockDialogFragment;
import com.q2.app.core.utils.Errors;
import com.q2.app.core.utils.PINLockoutManager;
import com.q2.app.core.utils.Settings;
import com.q2.app.core.utils.UUXLifeCycle;
import com.q2.app.core.utils.Utils;
import com.q2.app.core.utils.login.UserCredentialsHolder;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.models.LoginResponseEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import analytics.LoginAnalyticsEvent;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * mResponse and mResponseBody are overwritten by each onResponse, and the private helpers read
 * them, so those helpers must only run after onResponse has set both.
 */
public class Q2LoginResponseManager implements Callback<ResponseBody> {

    private static final String TAG = "Q2LoginResponseManager";
    /**
     * Strategy for the login kind in use; sendResponseError also checks its concrete class to pick
     * the analytics method label.
     */
    private LoginResponseBehavior mResponseBehavior;
    private Context mContext;
    private Response<ResponseBody> mResponse;
    /**
     * Body text read once in onResponse, because an OkHttp body stream can be consumed only once;
     * null when reading failed.
     */
    private String mResponseBody;
    private String mBaseUrl;
    /**
     * Captured once in the constructor from UserCredentialsHolder, so a later change to the held
     * username does not affect this response.
     */
    private String mUsername;

    public Q2LoginResponseManager(Context context, LoginResponseBehavior responseBehavior, String baseUrl) {
        mContext = context;
        mUsername = UserCredentialsHolder.getInstance().getUsername();
        mBaseUrl = baseUrl;
        mResponseBehavior = responseBehavior;
    }

    /**
     * Parses the stored body text with Gson on every call. Any parse failure is swallowed, logged
     * and left as a breadcrumb, and null is returned so callers fall back to generic handling.
     */
    private LoginResponseEntity getDecodedResponse() {
        LoginResponseEntity decodedResponse;

        try {
            Gson gson = new Gson();
            decodedResponse = gson.fromJson(mResponseBody, LoginResponseEntity.class);
        } catch (IllegalStateException | NullPointerException | JsonSyntaxException ise) {
            decodedResponse = null;
            Log.d(TAG, "Exception getting errorBody string: " + ise.getMessage());
            Bugsnag.leaveBreadcrumb("Exception getting errorBody string", new HashMap<String, Object>() {{
                put("message", ise.getMessage());
            }}, BreadcrumbType.ERROR);
        }
        return decodedResponse;
    }

    /**
     * Without a decoded body there is no error code, so the generic localized login error string
     * is used instead of the Errors lookup.
     */
    private String getErrorMessage(LoginResponseEntity decodedResponse) {
        if (decodedResponse != null) {
            return Errors.getByCode(decodedResponse.errorReturnCode);
        } else {
            return mContext.getString(R.string._t_mob_android_login_generic_error);
        }
    }

    /**
     * Decodes the body again rather than reusing an earlier result; 0 stands for an unknown error
     * when decoding yields nothing.
     */
    private int getHydraErrorCode() {
        LoginResponseEntity decodedResponse = getDecodedResponse();
        if (decodedResponse == null) {
            return 0;  // unknown error
        } else {
            return decodedResponse.errorReturnCode;
        }
    }

    /**
     * Starts from an empty object so callers always get a non-null result. When data is "", as
     * when the body had no "data" object, the JSONObject constructor throws and that empty object
     * is returned. If a later step throws, the already parsed object, with loginName added, is
     * returned instead.
     */
    private JSONObject getLoginResponseData(String data) {
        JSONObject loginResponseData = new JSONObject();
        try {
            loginResponseData = new JSONObject(data);
            loginResponseData.put("loginName", mUsername);
            // JSONObject.get throws JSONException when "token" is absent; the catch below absorbs
            // it, so a body without a token still yields the parsed data.
            setTokenFromResponseBodyIfAvailable(loginResponseData);
        } catch (Exception e) {
            Log.d(TAG, "Exception getting login response data: " + e.getMessage());
            Bugsnag.leaveBreadcrumb("Exception getting login response data", new HashMap<String, Object>() {{
                put("message", e.getMessage());
            }}, BreadcrumbType.ERROR);
        }
        return loginResponseData;
    }

    /**
     * Takes a token from the response headers through Q2CookieManager and adds it as "q2token"
     * only when non-empty. A failure there is reported but does not stop the cookies from being
     * copied into the WebView. The returned cookie string is what onLoginSuccess receives.
     */
    private String handleResponseCookies(JSONObject loginResponseData) {
        Q2CookieManager q2CookieManager = new Q2CookieManager(mContext, CookieManager.getInstance(), mBaseUrl);
        try {
            String q2Token = q2CookieManager.getAndSetQ2TokenFromResponseHeader(mResponse.headers());
            if (!q2Token.isEmpty()) {
                loginResponseData.put("q2token", q2Token);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception getting q2Token: " + e.getMessage());
            Bugsnag.notify(e);
        }
        q2CookieManager.setCookiesInWebView(mResponse.headers());
        return q2CookieManager.getCookies();
    }

    /**
     * Posts the timer-stop and failed-login events first, then shows a dialog built from the raw
     * HTML body. Nothing from the standard success path runs for this response.
     */
    private void handleSecurityBlock(final String responseBody) {
        ObserverBus.getInstance().postToDefault(new AppEvent("nativeLogonTimerStop", ""));
        ObserverBus.getInstance().postToDefault(new LoginEvent(LoginEvent.LoginAction.FAILED));

        SecurityBlockDialogFragment securityBlockDialogFragment = SecurityBlockDialogFragment.getSecurityBlockFragmentInstance(responseBody);
        ObserverBus.getInstance().postToDefault(new ShowSubViewEvent(securityBlockDialogFragment, true, 2));
        Bugsnag.leaveBreadcrumb("handleSecurityBlock", new HashMap<String, Object>() {{
            put("body", responseBody);
        }}, BreadcrumbType.STATE);
    }

    /**
     * The whole body is kept as ardentResponseJson for the behavior, while only its "data" object
     * feeds the login data. Because ardentResponseJson is assigned before "data" is read, a body
     * lacking "data" still passes its full JSON on, with jsonObject left as "".
     */
    private void handleStandardArdentResponse(Response<ResponseBody> response, final String body) {
        JSONObject ardentResponseJson = null;
        String jsonObject = "";
        if (body != null) {
            try {
                JsonObject bodyJSON = new JsonParser().parse(body).getAsJsonObject();
                ardentResponseJson = new JSONObject(bodyJSON.toString());
                jsonObject = bodyJSON.getAsJsonObject("data").toString();
            } catch (Exception e) {
                Bugsnag.leaveBreadcrumb("Exception parsing standard Ardent Response", new HashMap<String, Object>() {{
                    put("body", body);
                }}, BreadcrumbType.ERROR);
            }
        }

        // An unsuccessful response stops here unless its code is 409 or 410. For those,
        // shouldHandleUnsuccessfulResponse returns false and the response continues down the
        // success path below.
        if (!response.isSuccessful() && shouldHandleUnsuccessfulResponse()) {
            return;
        }

        JSONObject loginResponseData = getLoginResponseData(jsonObject);

        setInitialUuxUrl(loginResponseData);

        ObserverBus.getInstance().postToDefault(new RememberUserEvent()); // persist username
        String cookies = handleResponseCookies(loginResponseData);

        PINLockoutManager.getInstance(mContext).resetLoginAttempts();

        mResponseBehavior.setLastLoginMethodUsed();
        mResponseBehavior.setLastUserName(mUsername);

        // reset the login timeout flag
        UUXLifeCycle.getInstance().setLoginTimedOut(false);

        // status is the real HTTP code, so a 409 or 410 that reaches here gives onLoginSuccess
        // that code and the decoded errorReturnCode, not 200. The q2token passed on is the raw
        // header value, which may be null, and is separate from the value stored in
        // loginResponseData.
        final int status = response.code();
        final int errorCode = getHydraErrorCode();
        final String q2token = response.headers().get("q2token");
        final JSONObject responseJSONObject = ardentResponseJson;
        Bugsnag.leaveBreadcrumb("Successful Native Logon", new HashMap<String, Object>() {{
            put("responseJSONObject", responseJSONObject);
            put("Status", status);
            put("errorCode", errorCode);
        }}, BreadcrumbType.STATE);

        mResponseBehavior.onLoginSuccess(ardentResponseJson, status, errorCode, q2token, cookies, mUsername);
    }

    /**
     * Only an AppCompatActivity context can be checked. The fragment tagged "initial" must be a
     * visible LoginFragment; otherwise the result is false.
     */
    private boolean loginFragmentIsShowing() {
        //Check if fragment is showing
        if (mContext instanceof AppCompatActivity) {
            Fragment fragment = ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentByTag("initial");
            if (fragment instanceof LoginFragment) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    /**
     * Reports the throwable, then posts events by type. SocketTimeoutException is an IOException,
     * so a timeout sets both flags and posts its timeout and network events, but only one
     * FailedLoginResponseEvent comes from the combined check. HttpException is not an IOException,
     * so it gets its own failed-login event from the first branch.
     */
    private void sendLoggingEvents(Call<ResponseBody> call, Throwable t) {
        Bugsnag.notify(t);

        // Look for HTTP Exceptions and formulate a comprehensive response
        if (t instanceof HttpException) {
            ObserverBus.getInstance().postToDefault(new AppEvent("loginErrorTypeHttp", ((HttpException) t).message()));
            String errorMessage = mContext.getString(R.string._t_mob_login_network_error);
            ObserverBus.getInstance().postToDefault(new FailedLoginResponseEvent(errorMessage));
        }

        boolean timedOut = false;
        if (t instanceof SocketTimeoutException) {
            timedOut = true;
            UUXLifeCycle.getInstance().setLoginTimedOut(true);
            ObserverBus.getInstance().postToDefault(new AppEvent("nativeLogonUserTimeout",
                    "Native logonUser call timed out. SocketTimeoutException: " + t.getMessage()));
        }

        boolean ioException = false;
        if (t instanceof IOException) {
            ioException = true;
            ObserverBus.getInstance().postToDefault(new AppEvent("loginErrorTypeNetwork", t.getMessage()));
        }

        if (timedOut || ioException) {
            String errorMessage = mContext.getString(R.string._t_mob_login_network_error);
            ObserverBus.getInstance().postToDefault(new FailedLoginResponseEvent(errorMessage));
        }

        // Posted in addition to the events above, for any kind of failure, whenever the page's
        // JavaScript has not fully loaded.
        if (!UUXLifeCycle.getInstance().isJavascriptLoadedFully()) {
            ObserverBus.getInstance().postToDefault(new AppEvent("loginJavascriptNotYetLoaded",
                    "Native logonUser failure while javascript has not loaded. Exception message: " + t.getMessage()));
        }
    }

    /**
     * Decodes the error body once and uses the resulting message for both the breadcrumb and the
     * user-facing event.
     */
    private void sendResponseError() {
        LoginResponseEntity decodedResponse = getDecodedResponse();

        final String errorMessage = getErrorMessage(decodedResponse);

        Bugsnag.leaveBreadcrumb("Logon Error Response", new HashMap<String, Object>() {{
            put("decodedResponse", errorMessage);
        }}, BreadcrumbType.ERROR);

        // 402 is password expired
        if (loginFragmentIsShowing() && mResponse != null && mResponse.code() == 402) {
            mResponseBehavior.reauthenticateCredentialsAfterPasswordChange(errorMessage);
        } else {
            ObserverBus.getInstance().postToDefault(new FailedLoginResponseEvent(errorMessage));
        }

        // Both bounds are exclusive, so codes -198 through -78 count as invalid credentials: -100
        // is logged, while -77 and -199 are not. A behavior of any other class logs the event with
        // no method set.
        if (decodedResponse != null && decodedResponse.errorReturnCode < -77 &&
                decodedResponse.errorReturnCode > -199) {
            LoginAnalyticsEvent errorLog = new LoginAnalyticsEvent().putSuccess(false).putReason("invalid credentials");

            if (mResponseBehavior instanceof StandardLoginResponseBehavior) {
                errorLog.putMethod("standard");
                ObserverBus.getInstance().postToDefault(new AppEvent("loginErrorTypeInvalidCredsStandard",
                        "Standard login failed due to invalid credentials"));
            } else if (mResponseBehavior instanceof PasscodeLoginResponseBehavior) {
                errorLog.putMethod("passcode");
                ObserverBus.getInstance().postToDefault(new AppEvent("loginErrorTypeInvalidCredsPin",
                        "PIN login failed due to invalid credentials"));
            } else if (mResponseBehavior instanceof BiometricsLoginResponseBehavior) {
                errorLog.putMethod("touchID");
                ObserverBus.getInstance().postToDefault(new AppEvent("loginErrorTypeInvalidCredsTouch",
                        "Touch login failed due to invalid credentials"));
            }
            errorLog.log();
        }
    }

    /**
     * Sets the shared Settings.initialUuxUrl. When the key is missing, as with the empty object
     * from getLoginResponseData, the exception is reported and the previous value stays.
     */
    private void setInitialUuxUrl(JSONObject loginResponseData) {
        try {
            Settings.initialUuxUrl = loginResponseData.getString("initialUuxUrl");
        } catch (JSONException je) {
            Log.d(TAG, "Exception getting initialUuxUrl from settings: " + je.getMessage());
            Bugsnag.notify(je);
        }
    }

    private void setTokenFromResponseBodyIfAvailable(JSONObject bodyExtractJSON) throws JSONException {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getCookie(Utils.constructUrl(mContext));
        if (bodyExtractJSON.get("token") != null) {
            String token = bodyExtractJSON.get("token").toString();
            ServiceBuilder.setToken(token);
        }
    }

    /**
     * Posts the HTTP error event for every code and sends the error only for codes other than 409
     * and 410. Returns true when the caller should stop: a 401 sends the error and returns true,
     * while a 409 returns false.
     */
    private boolean shouldHandleUnsuccessfulResponse() {
        Log.d("Auth", String.valueOf(mResponse.code()));
        ObserverBus.getInstance().postToDefault(new AppEvent("nativeLogonUserHTTPError",
                "Native logonUser HTTP error: " + mResponse.code()));

        if (mResponse.code() != 409 && mResponse.code() != 410) {
            sendResponseError();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Leaves a breadcrumb describing the failed request and the base-URL cookies.
     * sendLoggingEvents then runs before the behavior reacts, so its events are posted first.
     */
    @Override
    public void onFailure(final Call<ResponseBody> call, Throwable t) {
        CookieManager cookieManager = CookieManager.getInstance();
        final String baseCookies = cookieManager.getCookie(Utils.constructUrl(mContext));
        Bugsnag.leaveBreadcrumb("Q2LoginResponseManager-failure:", new HashMap<String, Object>() {{
            put("BaseCookies", baseCookies);
            put("RequestMethod", call.request().method());
            put("RequestUrl", call.request().url().toString());
            put("RequestHeaders", call.request().headers());
            put("RequestBody", call.request().body().toString());
        }}, BreadcrumbType.ERROR);
        sendLoggingEvents(call, t);
        mResponseBehavior.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Must be stored before anything below, because cookie handling, status checks and
        // sendResponseError all read mResponse.
        mResponse = response;

        // Headers.names() gives each name once and get returns its last value, so a repeated
        // header keeps only its last value in this map.
        Map<String, String> responseHeaders = new HashMap<>();
        for (String headerKey : response.headers().names()) {
            String headerValue = response.headers().get(headerKey);
            responseHeaders.put(headerKey, headerValue);
        }
        // Failures from the guard's parsing are only logged, so they never block login handling.
        AGResponse agShapeResponse = new AGResponse.Builder().headers(responseHeaders).build();
        try {
            CoreApplication.getApiGuard().parseResponse(agShapeResponse);
        } catch (Exception e) {
            Log.d(TAG, "Shape Exception parsing response: " + e.getMessage());
        }

        // Reset so that a body from an earlier response on this instance is never reused; stays
        // null if reading throws.
        mResponseBody = null;
        try {
            if (response.isSuccessful()) {
                mResponseBody = response.body().string();
            } else {
                mResponseBody = response.errorBody().string();
            }
        } catch (IOException e) {
            Log.d(TAG, "Exception getting response body: " + e.getMessage());
        }

        // Only an HTML page under 403 counts as a security block. A 403 with JSON or no body takes
        // the standard path and is handled there as an HTTP error.
        if (response.code() == 403 && mResponseBody != null && mResponseBody.contains("<!DOCTYPE html>")) {
            handleSecurityBlock(mResponseBody);
        } else {
            handleStandardArdentResponse(response, mResponseBody);
        }
    }
}
