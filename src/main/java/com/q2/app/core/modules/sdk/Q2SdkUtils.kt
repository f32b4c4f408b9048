/*
 * A singleton that implements SdkUtilsProvider, giving SDK modules access to services of the host
 * app: context, settings, theme colors and fonts, user credentials, network calls, analytics and
 * UI control. Most getters hand straight off to app-wide singletons such as Settings, Theme and
 * UserCredentialsHolder, using the application context from CoreApplication. The two network
 * methods enqueue Retrofit calls, read the whole body as UTF-8 text and send it to the callback's
 * success, error-content or failure method. UI actions either call MainActivity and WebFragment
 * directly or post events on the ObserverBus, and the loading-view events are posted through the
 * main looper.
 */
package com.q2.app.core.modules.sdk

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback

import androidx.fragment.app.Fragment

import analytics.AnalyticsEventBuilder

import com.bugsnag.android.Bugsnag
import com.q2.app.core.CoreApplication
import com.q2.app.core.events.ObserverBus
import com.q2.app.core.events.core.RunJavascriptEvent
import com.q2.app.core.events.core.ShowLoadingEvent
import com.q2.app.core.events.network.WebNavigationEvent
import com.q2.app.core.modules.MobModuleStore
import com.q2.app.core.modules.ModuleTypes
import com.q2.app.core.online.WebFragment
import com.q2.app.core.ui.MainActivity
import com.q2.app.core.utils.Settings
import com.q2.app.core.utils.Utils
import com.q2.app.core.utils.login.UserCredentialsHolder
import com.q2.app.ws.ServiceBuilder
import com.q2.app.ws.ServiceCalls
import com.q2.module_interfaces.PushModuleInterface
import com.q2.q2_ui_components.theme.Theme
import com.q2.q2_ui_components.utils.Device
import com.q2.q2_ui_components.utils.FontManager
import com.q2.sdk_interfaces.Q2ConfigResponseCallback
import com.q2.sdk_interfaces.SSOContentResponseCallback
import com.q2.sdk_interfaces.SdkUtilsProvider

import java.io.BufferedReader
import java.io.InputStreamReader

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Q2SdkUtils : SdkUtilsProvider {

    override fun getApplication(): Application {
        return CoreApplication.getApplication()
    }

    override fun getApplicationContext(): Context {
        return CoreApplication.getAppContext()
    }

    override fun getBaseUrl(): String {
        return Settings.getInstance().getBaseUrl(applicationContext)
    }

    override fun getColor(id: String): String {
        // The whole theme is rebuilt and parsed on each call, and JSONObject.getString throws
        // JSONException when the id is not a key in the theme.
        return getCurrentTheme().getString(id)
    }

    override fun getCurrentTheme(): JSONObject {
        // A new JSONObject is built from the theme string on every call, so changes a caller makes
        // to it do not reach the theme.
        return JSONObject(Theme.getThemeColorsAsJsonString(applicationContext))
    }

    override fun getCurrentThemeName(): String? {
        return Theme.getCurrentThemeName()
    }

    override fun getCurrentUserId(): String? {
        return UserCredentialsHolder.getInstance().userId
    }

    override fun getCurrentUserName(): String? {
        return UserCredentialsHolder.getInstance().username
    }

    override fun getDeviceID(): String {
        return Settings.getInstance().getSetting(applicationContext, "deviceId")
    }

    override fun getFCMToken(): String? {
        var fcmToken: String? = null
        try {
            // Null comes back when the store has no push module (through the safe call) or when
            // its class cannot be loaded, because the ClassNotFoundException is swallowed.
            fcmToken = MobModuleStore.getInstance().getModuleByType(
                PushModuleInterface::class.java, ModuleTypes.PUSH)?.getFCMToken(this.applicationContext)
        } catch (e: ClassNotFoundException) {
            // Got nothing - push module not found.
        }
        return fcmToken
    }

    override fun getFont(id: String): Typeface {
        return FontManager.getFont(id)
    }

    override fun getQ2ConfigObject(callback: Q2ConfigResponseCallback) {
        // The trailing slash is added because Retrofit rejects a base URL that does not end in
        // "/".
        val service = ServiceBuilder.getGenericService(Settings.getInstance().getBaseUrl(applicationContext) + "/").create(ServiceCalls::class.java)
        val call: Call<ResponseBody> = service.q2Configurations
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The body is chosen in this order: the success body if there is one, then the
                // error body, and otherwise onFailure is called and onResponse returns early. For
                // example, a 404 with an error body is read and sent to onReceivingErrorContent.
                try {
                    (if (response.isSuccessful && response.body() != null) {
                        response.body()!!
                    } else if (response.errorBody() != null) {
                        response.errorBody()!!
                    } else {
                        callback.onFailure(Exception("Empty response"))
                        return
                    }).byteStream().use { inputStream ->
                        val content = BufferedReader(
                            InputStreamReader(inputStream,
                            Charsets.UTF_8
                            ),
                            DEFAULT_BUFFER_SIZE
                        ).use { reader ->
                            reader.readText()
                        }
                        // The success flag picks the callback. Malformed JSON in a successful
                        // reply goes to onFailure here, so it is never reported to Bugsnag.
                        if (response.isSuccessful)
                            try {
                                callback.onReceivingQ2ConfigObject(JSONObject(content))
                            } catch (e: JSONException) {
                                callback.onFailure(e)
                            }
                        else
                            callback.onReceivingErrorContent(content)
                    }
                } catch (e: Exception) {
                    // Any other exception, from reading the stream or thrown by a callback method,
                    // is passed to onFailure and also reported to Bugsnag. A callback that throws
                    // can therefore see onFailure after its success call.
                    callback.onFailure(e)
                    Bugsnag.notify(e)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Transport failures such as no connection or a timeout reach the caller but are
                // not reported to Bugsnag.
                callback.onFailure(t)
            }
        })
    }

    override fun getQ2Token(): String? {
        return ServiceBuilder.getQ2Token()
    }

    override fun getSetting(name: String): String? {
        // A JSONException from Settings turns into null here, while getDeviceID does not catch it
        // and lets it propagate.
        return try {
            Settings.getInstance().getSetting(applicationContext, name)
        } catch(e:JSONException) {
            null
        }
    }

    override fun getSSOContent(vendorId: Int, callback: SSOContentResponseCallback) {
        // Unlike getQ2ConfigObject, this call uses the main service. The body handling is the
        // same, but successful content is passed on as a raw string without JSON parsing.
        val call: Call<ResponseBody> = ServiceBuilder.getMainService().create(ServiceCalls::class.java).getSSOContent(vendorId)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    (if (response.isSuccessful && response.body() != null) {
                        response.body()!!
                    } else if (response.errorBody() != null) {
                        response.errorBody()!!
                    } else {
                        callback.onFailure(Exception("Empty response"))
                        return
                    }).byteStream().use { inputStream ->
                        val content = BufferedReader(
                            InputStreamReader(inputStream,
                            Charsets.UTF_8
                            ),
                            DEFAULT_BUFFER_SIZE
                        ).use { reader ->
                            reader.readText()
                        }
                        if (response.isSuccessful)
                            callback.onReceivingSSOContent(content)
                        else
                            callback.onReceivingErrorContent(content)
                    }
                } catch (e: Exception) {
                    callback.onFailure(e)
                    Bugsnag.notify(e)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onFailure(t)
            }
        })
    }

    override fun getString(id: String): String? {
        // The string resource is looked up by name in the q2_ui_components package through
        // MainActivity's instance. getIdentifier returns 0 for an unknown name, which this method
        // turns into null.
        val appContext = MainActivity.getInstance().applicationContext
        val resId = appContext.resources.getIdentifier(id, "string", "com.q2.q2_ui_components")
        return if (resId != 0) {
            appContext.resources.getString(resId)
        } else {
            null
        }
    }

    override fun getUUXUrl(): String {
        return Utils.constructUrl(applicationContext)
    }

    override fun getUserDefinedDeviceName(): String {
        return Device.getUserDefinedDeviceName(applicationContext)
    }

    override fun hideFragment() {
        // Passing null with the same second argument used by showFragment is how the SDK fragment
        // is removed.
        MainActivity.mInstance.showSDkFragment(null, 4)
    }

    override fun hideLoadingView() {
        // Posting through the main looper lets background threads, such as network callbacks, call
        // this; the event is then posted on the main thread.
        Handler(Looper.getMainLooper()).post {
            ObserverBus.getInstance().postToDefault(ShowLoadingEvent(false))
        }
    }

    override fun isSacViaPushAllowed(): Boolean {
        return Settings.getInstance().isSacViaPushAllowed(applicationContext)
    }

    override fun loadPathInUuxViewAfterLogon(path: String) {
        // After logon the path goes straight to the shared web view as a hash route, so "accounts"
        // loads "#/accounts".
        WebFragment.mWebView.LoadSubPage("#/$path")
    }

    override fun loadPathInUuxViewBeforeLogon(path: String) {
        // Before logon, navigation goes through the event bus as a full-screen load rather than
        // through WebFragment's web view.
        ObserverBus.getInstance().postToDefault(WebNavigationEvent(path, WebNavigationEvent.WebNavigationAction.FULLSCREEN_LOAD_NO_FRAG_ACTIONS))
    }

    override fun logEvent(eventName: String, data: Map<String, String>) {
        // Each map entry becomes one attribute and the event is logged once, so an empty map logs
        // the bare event name.
        val builder = AnalyticsEventBuilder(eventName)
        for ((key, value) in data)
            builder.addAttribute(key, value)
        builder.log()
    }

    override fun runJavascriptInUUX(javaScript: String, callback: ValueCallback<String>?) {
        // The callback may be null; it travels with the event to whichever subscriber runs the
        // script.
        ObserverBus.getInstance().postToDefault(RunJavascriptEvent(javaScript, callback))
    }

    override fun showFragment(fragment: Fragment) {
        MainActivity.mInstance.showSDkFragment(fragment, 4)
    }

    override fun showLoadingView() {
        Handler(Looper.getMainLooper()).post {
            ObserverBus.getInstance().postToDefault(ShowLoadingEvent(true))
        }
    }
}
