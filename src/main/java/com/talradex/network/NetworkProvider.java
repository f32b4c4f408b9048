package com.talradex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.URLUtil;

import com.talradex.APIGuard;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import internal.EventLog;
import internal.LogTags;
import internal.Messages;
import internal.GuardSettings;
import internal.StringDecoder;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class NetworkProvider {

    private final Context context;
    private final OkHttpClient.Builder httpClientBuilder;

    private Call.Factory callFactory;

    public NetworkProvider(Context context, APIGuard.Callback checkHandler, long timeout, TimeUnit unit) {

        this.context = context;

        this.httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(GuardSettings.getUserAgent()))
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit);

        if (checkHandler != null) {
            httpClientBuilder.addInterceptor(new CertCheckInterceptor(checkHandler));
        }

        // enable TLSv1.1, TLSv1.2 for API 16-20
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            httpClientBuilder.connectionSpecs(Collections
                    .singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                            .build()));

            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());

                trustManagerFactory.init((KeyStore) null);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                if (trustManagers.length != 1 && !(trustManagers[0] instanceof X509TrustManager)) {
                    // ignore, not supported
                } else {
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                    httpClientBuilder.sslSocketFactory(new ModernTLSSocketFactory(trustManager), trustManager);
                }
            } catch (Throwable t) {
                EventLog.logWithDetail(LogTags.Component.NETWORK, Messages.LogMessage.TLS_SETUP_FAILED, t.toString());
            }
        }

        callFactory = httpClientBuilder.build();
    }

    private Request addHeaders(Request request, Map<String, String> headers) {
        return request.newBuilder().headers(Headers.of(headers)).build();
    }

    Response downloadBlocking(String url, Map<String, String> headers, Map<String, String> queryParams) throws IOException {
        HttpUrl parsedHttpUrl = HttpUrl.parse(url);

        if (parsedHttpUrl == null || !URLUtil.isNetworkUrl(url)) {
            throw new IOException(Messages.ErrorCode.INVALID_URL.getCode());
        }

        if (context == null || !isNetworkConnected(context)) {
            throw new IOException(Messages.ErrorCode.NO_NETWORK.getCode());
        }

        HttpUrl.Builder urlBuilder = parsedHttpUrl.newBuilder();

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .cacheControl(new CacheControl.Builder().noCache().build())
                .build();

        if (headers != null) {
            request = addHeaders(request, headers);
        }

        return executeRequest(request);
    }

    Response executeRequest(Request request) throws IOException {
        return callFactory.newCall(request).execute();
    }

    public Response fetch(String url, Map<String, String> headers, Map<String, String> queryParams) throws IOException {
        return downloadBlocking(url, headers, queryParams);
    }

    public interface Callback {
        void onSuccess(Response response);

        void onFailure(String exception);
    }

    OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    /**
     * Check network connection
     *
     * @param context - context
     * @return true if connected or false if not
     */
    boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode("", '<', '\u0005'));
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Replaces the call factory used to execute requests.
     *
     * @param callFactory - call factory
     */
    void setCallFactory(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }
}
