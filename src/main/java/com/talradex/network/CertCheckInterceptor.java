package com.talradex.network;

import com.talradex.APIGuard;

import java.io.IOException;

import internal.EventLog;
import internal.LogTags;
import internal.Messages;
import internal.GuardSettings;

import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp Interceptor to extract Certificates from HttpResponse for further validation
 */
class CertCheckInterceptor implements Interceptor {

    private final APIGuard.Callback appCallback;

    CertCheckInterceptor(APIGuard.Callback appCallback) {
        this.appCallback = appCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        if (!GuardSettings.isSecurityCheckDisabled() && !request.isHttps()) {
            throw new IOException(Messages.ErrorCode.NOT_HTTPS.getCode());
        }

        Response response = chain.proceed(request);

        Handshake handshake = null;
        if (response != null) {
            handshake = response.handshake();
        } else {
            EventLog.log(LogTags.Component.NETWORK, Messages.LogMessage.NULL_RESPONSE);
        }

        if (!GuardSettings.isSecurityCheckDisabled() && appCallback != null && handshake != null) {
            appCallback.checkCertificates(handshake.peerCertificates(), request.url().host());
        }

        return response;
    }
}
