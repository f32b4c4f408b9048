package com.q2.sdk_interfaces;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the app gives the SDK modules; the app hands its provider to SdkUtils at start.
 */
public interface SdkUtilsProvider {

    Application getApplication();

    Context getApplicationContext();

    String getBaseUrl();

    String getColor(String id);

    JSONObject getCurrentTheme();

    String getCurrentThemeName();

    String getCurrentUserId();

    String getCurrentUserName();

    String getDeviceID();

    String getFCMToken();

    Typeface getFont(String id);

    /**
     * Answers only through the callback, never as a return value.
     */
    void getQ2ConfigObject(Q2ConfigResponseCallback callback);

    String getQ2Token();

    String getSetting(String name);

    /**
     * Like getQ2ConfigObject, this answers only through the callback.
     */
    void getSSOContent(int vendorId, SSOContentResponseCallback callback);

    String getString(String id);

    String getUUXUrl();

    String getUserDefinedDeviceName();

    void hideFragment();

    void hideLoadingView();

    boolean isSacViaPushAllowed();

    void loadPathInUuxViewAfterLogon(String path);

    void loadPathInUuxViewBeforeLogon(String path);

    void logEvent(String eventName, Map<String, String> data);

    /**
     * callback may be null, since SdkUtils.runJavascriptInUUX passes on its nullable callback.
     */
    void runJavascriptInUUX(String javaScript, ValueCallback<String> callback);

    void showFragment(Fragment fragment);

    void showLoadingView();
}
