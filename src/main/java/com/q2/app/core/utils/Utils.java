/*
 * Builds the web app's URLs from values in Settings, checks connectivity with the API that matches
 * the OS level, and converts dp to pixels. getBaseUrl and getUrlParameters build their strings on
 * the first call and keep them in static fields. Later calls return the same text even if the
 * settings change, and nothing in this class clears these fields. constructCustomPageUrl rebuilds
 * its string on every call.
 */
package com.q2.app.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Utils {

  private final static String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";
  private final static String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
  private final static String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
  private final static String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
  private static final String TAG = "Utils";
  private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
  /**
   * Null until the first getBaseUrl call; urlParameters and getUrlParameters work the same way.
   */
  private static String baseUrl;
  private static String urlParameters;

  /**
   * On API 29 and later, scans every network and returns true if any of them has internet
   * capability and is not a VPN. An empty network list gives false.
   */
  private static Boolean checkInternetConnectionAndroid10(Context context){
    boolean isNetworkAvailable = false;

    int isPermissionGranted = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
    if (isPermissionGranted == PackageManager.PERMISSION_GRANTED) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Network[] networkArr = connectivityManager.getAllNetworks();
      boolean hasInternetCapability = false;

      for (Network network : networkArr) {
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
          hasInternetCapability = true;
        }
      }
      isNetworkAvailable = hasInternetCapability;

    } else {
      // Without the permission the state cannot be checked, so assume online
      isNetworkAvailable = true;
    }
    return isNetworkAvailable;

  }

  /**
   * Looks only at the active network; when there is no active network the result is false.
   */
  private static Boolean checkInternetConnectionAndroidBelow10(Context context){
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    return (activeNetwork != null && activeNetwork.isConnected());
  }

  /**
   * Joins the trimmed targetURLBase, a slash and customPage, then adds the same query as
   * getUrlParameters, built fresh. A missing versionName becomes 4.
   */
  public static String constructCustomPageUrl(Context context, String customPage) {
    JSONObject settings = Settings.getInstance().getAllSettings(context);
    return String.format("%s/%s?fw=%s&target=android&cversion=%s&native=%s",
        settings.optString("targetURLBase", "").trim(),
        customPage,
        settings.optString("frameworkVersion", ""),
        settings.optString("versionName", "4"),
        getEnabledSettings(context)
    );
  }

  public static String constructUrl(Context context) {
    // The only "?" comes from here, which is why getBaseUrl strips any "?" from the page name.
    return String.format("%s?%s", getBaseUrl(context), getUrlParameters(context));
  }

  /**
   * Converts device-independent pixels (dp) to absolute pixels.
   *
   * @param cx the context.
   * @param dp the dp value.
   * @return The absolute pixels.
   */
  public static int convertDPItoPixels(Context cx, int dp) {
    // Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5,
    // where SystemUtils.dpToPx returns 4.
    return (int) (dp * cx.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * The base url of the application.
   */
  public static String getBaseUrl(Context context) {
    if (baseUrl == null) {
      JSONObject settings = Settings.getInstance().getAllSettings(context);
      // Missing settings become empty strings, so with neither key set the base is just "/".
      baseUrl = String.format("%s/%s",
          settings.optString("targetURLBase", "").trim(),
          settings.optString("targetPageName", "").trim().replace("?", "")
      );
    }
    return baseUrl;
  }

  private static String getEnabledSettings(Context context) {
    // Flags are read with optBoolean, so a missing key counts as off. Names are joined in a fixed
    // order: with nativeLogin and push on the result is "login,push", and with none on the native
    // value is empty.
    JSONObject settings = Settings.getInstance().getAllSettings(context);
    List<String> list = new ArrayList<>();
    if (settings.optBoolean("nativeLogin")) {
      list.add("login");
    }
    if (settings.optBoolean("nativeMenu")) {
      list.add("menu");
    }
    if (settings.optBoolean("nativeMrdc")) {
      list.add("mrdc");
    }
    if (settings.optBoolean("push")) {
      list.add("push");
    }
    if (settings.optBoolean("appRatings")) {
      list.add("rate");
    }
    return TextUtils.join(",", list);
  }

  /**
   * The url parameters built from the app settings
   */
  public static String getUrlParameters(Context context) {
    if (urlParameters == null) {
      JSONObject settings = Settings.getInstance().getAllSettings(context);
      urlParameters = String.format(
          "fw=%s&target=android&cversion=%s&native=%s",
          settings.optString("frameworkVersion", ""),
          settings.optString("versionName", "4"),
          getEnabledSettings(context)
      );
    }
    return urlParameters;
  }

  /**
   * Gets whether the device is online or off line
   *
   * @param cx The App Context
   * @return whether it's online or off line
   */
  public static boolean isOnline(Context cx) {
    // VERSION_CODES.Q is API 29.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return checkInternetConnectionAndroid10(cx);
    } else {
      return checkInternetConnectionAndroidBelow10(cx);
    }
  }

  public static boolean isPowerOfTwo(int x){
    // Clearing the lowest set bit leaves zero only when a single bit is set: 8 & 7 = 0 gives true
    // and 6 & 5 = 4 gives false. 0 & -1 = 0 also returns true.
    return (x & (x - 1)) == 0;
  }
}
