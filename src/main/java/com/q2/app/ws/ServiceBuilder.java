package com.q2.app.ws;

import android.util.Log;

import com.talradex.AGRequest;
import com.talradex.APIGuard;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceBuilder {

    private static final String TAG = "ServiceBuilder";
    private static String webserviceEndpoint = "";
    /**
     * Keyed by cookie name, so setCookie keeps one value per name and a later value overwrites an
     * earlier one. resetStaticFields replaces this map instead of clearing it, so a map returned
     * earlier by getWebserviceCookies keeps its old entries.
     */
    private static HashMap<String, String> webserviceCookies = new HashMap<>();
    private static String mToken = "";
    private static String mQ2Token = "";
    /**
     * Built lazily by getMainService. initMainService and resetStaticFields set it to null so the
     * next call rebuilds it with the current endpoint.
     */
    private static Retrofit webService = null;
    private static Retrofit genericService = null;
    private static APIGuard apiGuard;
    private static final BugsnagOkHttpPlugin BUGSNAG_OK_HTTP_PLUGIN = new BugsnagOkHttpPlugin();

    private static class shapeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String uri = request.url().toString();

            // Only requests whose URI ends with the login or pre-login path go through APIGuard,
            // and only once initMainService has been given a guard. Every other request passes
            // through unchanged.
            if ((uri.endsWith(ServiceCalls.URL_PRELOGIN) || uri.endsWith(ServiceCalls.URL_LOGIN))
                && ServiceBuilder.getApiGuard() != null) {
                try {
                    AGRequest agRequest = new AGRequest.Builder()
                        .post(null)
                        .url(request.url().toString())
                        .build();

                    ServiceBuilder.getApiGuard().transformRequest(agRequest);

                    Map<String, String> headers = agRequest.getHeaders();
                    // "Mob" is added to the guard's own header map, so it is sent together with
                    // the headers the guard produced.
                    headers.put("Mob", "a");

                    Request.Builder builder = request.newBuilder();
                    // The headers go onto a new builder, and the original request is left as it
                    // was. That is why the catch path below can still send the original.
                    headers.forEach(builder::addHeader);
                    return chain.proceed(builder.build());
                } catch (Exception e) {
                    // On failure, fall through and send the original request
                    Log.d("ServiceBuilder", "Exception trying to get ApiGuard request: " + e.getMessage());
                    // The failure is reported and then falls through, so a guard error never
                    // blocks a login; the request is sent without guard headers.
                    Bugsnag.notify(e);
                }
            }
            // This is reached for non-login requests, when no guard is set, or after a guard
            // failure.
            return chain.proceed(request);
        }
    }

    private static String ANDROID_ID = "";

    /**
     * Clears all currently stored {@link #webserviceCookies}
     */
    public static void clearCookies() {
        ServiceBuilder.webserviceCookies.clear();
    }

    public static String getAndroidId() {
        return ANDROID_ID;
    }

    // Returns the shared Bugsnag OkHttp plugin so other OkHttp clients can use it too.
    public static BugsnagOkHttpPlugin getBugsnagOkHttpPlugin() {
        return BUGSNAG_OK_HTTP_PLUGIN;
    }

    /**
     * Keeps a list of known Attributes that can be found in HTTP cookies
     * The values are in lower case, to make it easy for comparison.
     *
     * @return	a list of attribute names
     */
    private static List<String> getCookieAttributes() {
        // All have to be in lower case!
        List<String> attributes = new ArrayList<>();
        attributes.add("comment");
        attributes.add("commenturl");
        attributes.add("discard");
        attributes.add("domain");
        attributes.add("expires");
        attributes.add("httponly");
        attributes.add("max-age");
        attributes.add("path");
        attributes.add("port");
        attributes.add("samesite");
        attributes.add("secure");
        attributes.add("version");

        return attributes;
    }

    /**
     * A new client and Retrofit are built on every call and replace genericService. This client
     * sends no cookies, tokens or Device-Id and has no Gson converter.
     */
    public static Retrofit getGenericService(String webserviceUrl) {
        // No matter what, update the service
        OkHttpClient.Builder builder
            = new OkHttpClient()
                .newBuilder()
                .eventListener(BUGSNAG_OK_HTTP_PLUGIN);

        builder
            .connectTimeout(120L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(120L, TimeUnit.SECONDS);
        // Add some headers to the request before it goes
        builder.addInterceptor(chain -> {
            Request request = chain.request();

            // Hooking up to head to add some headers we will need
            Request.Builder builder1 = request.newBuilder();
            builder1.addHeader("User-Agent", Constants.USER_AGENT);
            builder1.addHeader("Content-Type", Constants.CONTENT_TYPE);
            builder1.addHeader("Accept", Constants.ACCEPT_HEADER);
            return chain.proceed(builder1.build());
        });

        // Create the OkHttpClient
        OkHttpClient client = builder.build();

        // Creating the Webservice
        genericService = new Retrofit.Builder()
            .baseUrl(webserviceUrl)
            .client(client)
            .build();

        return genericService;
    }

    /**
     * Builds the webservice object
     * @return	Retrofit object webService
     */
    public static Retrofit getMainService () {
        // Built only once. A later endpoint change applies only after webService is set back to
        // null. Tokens, cookies and the device id are read per request inside the interceptor
        // below, so changing them needs no rebuild.
        if (webService == null) {
            // No matter what, update the service
            OkHttpClient.Builder builder
                = new OkHttpClient()
                    .newBuilder()
                    .eventListener(BUGSNAG_OK_HTTP_PLUGIN);
            builder
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS);

            // add interceptor for SHAPE
            builder.addInterceptor(new shapeInterceptor());

            // Add some headers to the request before it goes
            builder.addInterceptor(chain -> {
                Request request = chain.request();

                // Hooking up to head to add some headers we will need
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.addHeader("User-Agent", Constants.USER_AGENT);
                requestBuilder.addHeader("Content-Type", Constants.CONTENT_TYPE);
                requestBuilder.addHeader("Accept", Constants.ACCEPT_HEADER);
                requestBuilder.addHeader("Device-Id", getAndroidId());

                // Cookies are joined as "a=1; b=2" in HashMap iteration order, which is
                // unspecified. With no cookies, an empty Cookie header is still sent.
                String cookies = "";
                // Adding all of our webserviceCookies to the header
                for (Map.Entry<String, String> entry : webserviceCookies.entrySet()) {
                    if (!cookies.isEmpty()) {
                        cookies += "; ";
                    }
                    cookies += (entry.getKey() + "=" + entry.getValue());
                }

                requestBuilder.addHeader("q2token", ServiceBuilder.getQ2Token());
                requestBuilder.addHeader("x-csrf", mToken);
                requestBuilder.addHeader("Cookie", cookies);

                return chain.proceed(requestBuilder.build());
            });

            // Create the OkHttpClient
            OkHttpClient client = builder.build();

            // Creating the Webservice
            webService = new Retrofit.Builder()
                .baseUrl(webserviceEndpoint)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        }
        return webService;
    }

    public static String getQ2Token() {
        return mQ2Token;
    }

    public static HashMap<String, String> getWebserviceCookies() {
        return webserviceCookies;
    }

    public static void initMainService(String urlEndpoint, APIGuard apiGuard) {
        // An empty URL keeps the previous endpoint, but the guard is still replaced and the cached
        // service still dropped.
        if (!urlEndpoint.isEmpty()) {
            webserviceEndpoint = urlEndpoint + "/mobilews/";
        }
        ServiceBuilder.apiGuard = apiGuard;

        // Setting this to null forces getMainService to rebuild with the new endpoint and guard.
        webService = null;
    }

    /**
     * Iterates through the segments of a cookie and removes any known attributes from them.
     *
     * @param dirtyCookie	unmodified cookie containing attribute data
     * @return	cleaned basic cookie with key/value pair only
     */
    public static String removeAttributesFromCookie(String dirtyCookie) {
        // Attributes are seperated by ";"
        String[] segments = dirtyCookie.split(";");
        // The last segment that is not a known attribute wins, and an empty string is returned if
        // every segment is an attribute. Segments are not trimmed, so "sid=abc; Path=/; HttpOnly"
        // yields "sid=abc".
        String cookie = "";

        // Iterate through them and check if they are attributes
        for (String possibleCookie : segments) {
            if (!stringIsCookieAttribute(possibleCookie)) {
                // Not an attribute, so this is the key/value pair
                cookie = possibleCookie;
            }
        }

        return cookie;
    }

    /**
     * apiGuard and genericService are left untouched here.
     */
    public static void resetStaticFields() {
        webserviceEndpoint = "";
        webserviceCookies = new HashMap<>();
        mToken = "";
        mQ2Token = "";
        webService = null;
        ServiceBuilder.ANDROID_ID = "";
    }

    public static void setAndroidId(String deviceId) {
        ServiceBuilder.ANDROID_ID = deviceId;
    }

    /**
     * Updates or stores a cookie.
     * @param cookieString	raw cookie, possibly containing attributes
     */
    public static void setCookie(String cookieString) {
        String cookie = removeAttributesFromCookie(cookieString);

        if (cookie != "" && cookie.contains("=")) {
            // Split key from value
            String[] unparsedCookie = cookie.split("=", 2);

            try {
                // Add it to / Overwrite if existing
                ServiceBuilder.webserviceCookies.put(unparsedCookie[0], unparsedCookie[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.d(TAG, "Exception parsing cookie\n\tException: " + e.getMessage());
            }
        }
    }

    public static void setQ2Token(String s) {
        mQ2Token = s;
    }

    public static void setToken(String mToken) {
        ServiceBuilder.mToken = mToken;
    }

    /**
     * Checks to see if the given cookieString is an Attribute
     * Looks like "keyAttrib=valAttrib" or just "keyAttrib"
     *
     * @param cookieString	one segment of a cookie
     * @return	true if attribute
     */
    private static boolean stringIsCookieAttribute (String cookieString) {
        // Split by = to get key/vlue
        String[] cParts = cookieString.split("=");

        // Get key and trim any extra charcaters
        String attribute = cParts[0].trim();

        // Check if attribute key is an official key
        // If it isnt then it is valid
        for (String validAttribute : getCookieAttributes()) {
            // The key is trimmed and lower-cased before comparing with the lower-case list, so "
            // Path=/" and "HttpOnly" are both treated as attributes.
            if (attribute.toLowerCase().equals(validAttribute)) {
                return true;
            }
        }
        // Not official Attribute; valid cookie param
        return false;
    }

    static APIGuard getApiGuard() {
        return apiGuard;
    }
}
