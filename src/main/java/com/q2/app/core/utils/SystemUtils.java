/*
 * Static helpers that reach the web layer and the backend, and build colors and drawables. The
 * maintenance check runs a script through ObserverBus and passes the parsed flag to the
 * LoginFragment. The notification and pre-logon calls build a ServiceCalls client from
 * ServiceBuilder.getMainService() and enqueue requests; their callbacks either show a QuickTip or
 * feed the response headers to the ApiGuard object. The color helpers fall back to white and
 * report to Bugsnag when parsing fails. Push setup writes one flag to Settings and then starts the
 * push module.
 */
package com.q2.app.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talradex.AGResponse;
import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonObject;
import com.q2.app.core.CoreApplication;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.RunJavascriptEvent;
import com.q2.app.core.modules.MobModuleStore;
import com.q2.app.core.modules.ModuleTypes;
import com.q2.app.core.ui.LoginFragment;
import com.q2.app.core.utils.login.UserCredentialsHolder;
import com.q2.app.core.views.QuickTip;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;
import com.q2.module_interfaces.PushModuleInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SystemUtils {

  private static final String TAG = "SystemUtils";

  public static void checkForSystemMaintenance(final LoginFragment loginFragment) {
      ObserverBus.getInstance().postToDefault(new
              RunJavascriptEvent("(function(){ return window.Q2_CONFIG[\"maintenance\"] })()",
              result -> {
                  // Every double quote is removed, including those around keys, so a result such
                  // as {"SYSTEM_MAINTENANCE":true} reaches the parser as
                  // {SYSTEM_MAINTENANCE:true}; Android's org.json tokener accepts these unquoted
                  // names.
                  result = result.replace("\"", "");
                  boolean isSystemMaintenance;
                  try {
                      isSystemMaintenance = new JSONObject(result)
                              .getBoolean("SYSTEM_MAINTENANCE");
                      // The flag is passed on whether it is true or false.
                      loginFragment.showDialog(isSystemMaintenance);
                  } catch (final JSONException e) {
                      // A missing key, a non-boolean value or unparsable text ends up here: only a
                      // breadcrumb with the message is left, and showDialog is never called.
                      Bugsnag.leaveBreadcrumb("Exception getting maintenance from Q2_CONFIG",
                              new HashMap<String, Object>() {
                                  {
                                      put("message", e.getMessage());
                                  }
                              }, BreadcrumbType.ERROR);
                  }
              })
      );
  }

  /**
   * Fetches the system notification and, when the response carries a non-empty
   * data.systemNotification string, replaces whatever notification is showing with it.
   */
  public static void checkForSystemNotification(final Activity activity) {
        Retrofit retrofit = ServiceBuilder.getMainService();
        ServiceCalls serviceCalls = retrofit.create(ServiceCalls.class);
        Call<ResponseBody> call = serviceCalls.getSystemNotifications();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts as an empty object so that a read or parse failure still reaches the
                // status check below; the lookup of "data" then throws and is caught there.
                JSONObject jsonObject = new JSONObject();
                try {
                    InputStream inputStream = response.body().byteStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder total = new StringBuilder();
                    String line;
                    // Lines are joined with no separator, so line breaks in the body are dropped
                    // before parsing.
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    jsonObject = new JSONObject(total.toString());
                } catch (Exception e) {
                    Log.d(TAG, "Exception handling onResponse callback for call: " + call.toString()
                            + "\n\tResponse: " + response.raw() + "\n\tException: " + e.getMessage());
                    Bugsnag.notify(e);
                }

                // Statuses 409 and 410 are handled like a 2xx response; any other status, for
                // example 500, shows nothing.
                if (response.isSuccessful() || response.code() == 409 || response.code() == 410) {
                    try {
                        String notificationToShow = jsonObject.getJSONObject("data").getString("systemNotification");
                        // getString turns a JSON null into the text "null", so that value is
                        // skipped along with the empty string.
                        if (notificationToShow != null && !notificationToShow.equals("null") && notificationToShow.length() >= 1) {
                            // Only CR LF pairs are removed; a lone line feed stays in the text.
                            notificationToShow = notificationToShow.replaceAll("\\r\\n", "");
                            // The notification already showing is dismissed before showAppRate
                            // displays the new text.
                            QuickTip.getInstance().dismissSystemNotification();
                            QuickTip.getInstance().showAppRate(activity, notificationToShow);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "Exception getting setting for data:systemNotification: " + e.getMessage());
                        Bugsnag.notify(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable throwable) {
                // A network failure only leaves an error breadcrumb, and the user sees nothing.
                Bugsnag.leaveBreadcrumb("Failure getting system notification messages", new HashMap<String, Object>() {
                    {
                        put("message", throwable.getMessage());
                    }
                }, BreadcrumbType.ERROR);
            }
        });
  }

  /**
   * Uses the system display density and truncates: 10 dp at density 2.625 gives 26.25, which is
   * returned as 26. Utils.convertDPItoPixels rounds instead.
   */
  public static int dpToPx(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return (int) (dp * displayMetrics.density);
  }

  /**
   * Color.parseColor throws on a null or unknown string; that case is logged, reported and
   * answered with opaque white.
   */
  public static int getColorFromColorString(String colorString) {
    try {
      return Color.parseColor(colorString);
    } catch (Exception e) {
      Log.d(TAG, "Exception trying to getColorFromColorString with String: " + colorString
          + "\n\t:Exception: " + e.getMessage());
      Bugsnag.notify(e);
      return Color.parseColor("#FFFFFF");
    }
  }

  /**
   * Uses the same parse and white fallback as getColorFromColorString, wrapped in a ColorDrawable.
   */
  public static ColorDrawable getDrawableFromColorString(String colorString) {
    try {
      return new ColorDrawable(Color.parseColor(colorString));
    } catch (Exception e) {
      Log.d(TAG, "Exception trying to getDrawableFromColorString with String: " + colorString
          + "\n\t:Exception: " + e.getMessage());
      Bugsnag.notify(e);
      return new ColorDrawable(Color.parseColor("#FFFFFF"));
    }
  }

  /**
   * borderWidth goes to setStroke as pixels. A bad fill color jumps to the catch and returns white
   * with no border. A bad border color is absorbed by getColorFromColorString, which gives a white
   * border around the requested fill.
   */
  public static GradientDrawable getDrawableWithBorderFromColorString(String colorString,
      String borderString, int borderWidth) {
    try {
      GradientDrawable drawableWithBorder = new GradientDrawable();
      drawableWithBorder.setColor(Color.parseColor(colorString));
      drawableWithBorder.setStroke(borderWidth, SystemUtils.getColorFromColorString(borderString));
      return drawableWithBorder;
    } catch (Exception e) {
      Log.d(TAG, "Exception trying to getDrawableWithBorderFromColorString with Color: " + colorString
          + " and border: " + borderString + " and width: " + Integer.toString(borderWidth)
          + "\n\t:Exception: " + e.getMessage());
      Bugsnag.notify(e);
      GradientDrawable whiteDrawableWithBorder = new GradientDrawable();
      whiteDrawableWithBorder.setColor(Color.parseColor("#FFFFFF"));
      return whiteDrawableWithBorder;
    }
  }

  /**
   * Posts {"userId": username} and hands the response headers to the ApiGuard object from
   * CoreApplication; the response body and status are not read.
   */
  public static void preLogonUser(String username) {
      Retrofit retrofit = ServiceBuilder.getMainService();
      ServiceCalls serviceCalls = retrofit.create(ServiceCalls.class);
      JsonObject usernameJsonObject = new JsonObject();
      usernameJsonObject.addProperty("userId", username);
      Call call = serviceCalls.postPreLogonUser(usernameJsonObject);
      call.enqueue(new Callback() {
          @Override
          public void onResponse(Call call, Response response) {
              // names() lists each header once and get returns its last value, so a header sent
              // twice keeps only its final value in this map.
              Map<String, String> headers = new HashMap<>();
              Iterator<String> headerItr = response.headers().names().iterator();
              for (; headerItr.hasNext(); ) {
                  String headerName = headerItr.next();
                  headers.put(headerName, response.headers().get(headerName));
              }

              AGResponse agResponse = new AGResponse.Builder()
                      .headers(headers)
                      .build();
              try {
                  CoreApplication.getApiGuard().parseResponse(agResponse);
              } catch (Exception e) {
                  // Parse errors are only logged to logcat and are not reported to Bugsnag.
                  Log.d(TAG, "Shape Exception parsing response: " + e.getMessage());
              }
          }

          @Override
          public void onFailure(Call call, Throwable throwable) {

          }
      });
  }

  /**
   * Truncates like dpToPx: 26 px at density 2.625 gives 9.9, which is returned as 9.
   */
  public static int pxToDp(int px) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return (int) (px / displayMetrics.density);
  }

  /**
   * The flag defaults to false when pushJSON is null or has no boolean allowPushAccessCodeTargets.
   * It is written to Settings before the push module is started.
   */
  public static void updatePushCapabilitiesAndInitializePush(final Activity activity, final JSONObject pushJSON) {
      // Get push settings
              boolean allowPushAccessCodeTargets = false;
              if (pushJSON != null) {
                try {
                  allowPushAccessCodeTargets = pushJSON.getBoolean("allowPushAccessCodeTargets");
                } catch (JSONException ignored) {

                }
              }
              Settings.getInstance().setAllowSacViaPush(allowPushAccessCodeTargets, activity.getApplicationContext());

              // Initialize push
              final PushModuleInterface pushModule = MobModuleStore.getInstance().getModuleByType(PushModuleInterface.class, ModuleTypes.PUSH);
              // Starts push with the activity, a fixed 0 and the username that
              // UserCredentialsHolder holds at the time of the call.
              pushModule.pushInitializationOnAppLaunch(activity, 0, UserCredentialsHolder.getInstance().getUsername());
  }
}
