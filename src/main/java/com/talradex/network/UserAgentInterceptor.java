package com.talradex.network;

import java.io.IOException;

import internal.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {

    private static String USER_AGENT_HEADER_NAME = "";
    private final String userAgentHeaderValue;

    static {
        USER_AGENT_HEADER_NAME = StringDecoder.decodeWithOffset(USER_AGENT_HEADER_NAME, '\u008e', ')', '\u0002');
    }

    UserAgentInterceptor(String userAgentHeaderValue) {
        this.userAgentHeaderValue = userAgentHeaderValue;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        Request requestWithUserAgent = originalRequest.newBuilder()
                .removeHeader(StringDecoder.decodeWithOffset("", '¤', 'ø', '\u0001')).addHeader(StringDecoder.decodeWithOffset("", '`', '_', '\u0000'), userAgentHeaderValue)
                .build();
        return chain.proceed(requestWithUserAgent);
    }
}
