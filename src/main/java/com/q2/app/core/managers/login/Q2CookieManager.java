package com.q2.app.core.managers.login;

import android.content.Context;
import android.webkit.CookieManager;

import com.q2.app.ws.ServiceBuilder;

import okhttp3.Headers;

/**
 * Takes the session a sign-in response hands out (the q2token header and the cookies) into the
 * web service and the WebView.
 */
public class Q2CookieManager {

    private final CookieManager mCookieManager;
    private final String mBaseUrl;

    public Q2CookieManager(Context context, CookieManager cookieManager, String baseUrl) {
        mCookieManager = cookieManager;
        mBaseUrl = baseUrl;
    }

    /**
     * Empty when the response has no q2token; the web service then keeps the one it has.
     */
    public String getAndSetQ2TokenFromResponseHeader(Headers headers) {
        String q2Token = headers.get("q2token");
        if (q2Token == null) {
            return "";
        }
        ServiceBuilder.setQ2Token(q2Token);
        return q2Token;
    }

    public void setCookiesInWebView(Headers headers) {
        // Each Set-Cookie header is a separate value. Every one goes to both the web service and
        // the WebView for the base URL, so API calls and UUX pages share the session.
        for (String cookie : headers.values("Set-Cookie")) {
            ServiceBuilder.setCookie(cookie);
            mCookieManager.setCookie(mBaseUrl, cookie);
        }
        // flush writes the cookies to persistent storage now.
        mCookieManager.flush();
    }

    /**
     * The WebView's cookies for the base URL, or null when it has none.
     */
    public String getCookies() {
        return mCookieManager.getCookie(mBaseUrl);
    }
}
