package com.q2.app.core.online;

import android.content.Context;
import android.webkit.WebView;

import com.q2.app.core.utils.Utils;

/**
 * The UUX web view.
 */
public class Q2WebView extends WebView {

    public Q2WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Loads a route of the UUX; a path without its "#" is taken as the route "#/path".
     */
    public void LoadSubPage(String path) {
        // "transfers" loads the base URL followed by "#/transfers", and "#/transfers" is used as
        // it stands.
        loadUrl(Utils.constructUrl(getContext()) + (path.startsWith("#") ? "" : "#/") + path);
    }
}
