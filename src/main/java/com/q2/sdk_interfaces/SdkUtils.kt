package com.q2.sdk_interfaces

import android.webkit.ValueCallback

/**
 * The modules' way to the app: the app hands it its SdkUtilsProvider at start.
 */
object SdkUtils {

    /**
     * lateinit: any call before the app sets this throws UninitializedPropertyAccessException.
     */
    lateinit var provider: SdkUtilsProvider

    fun isSacViaPushAllowed(): Boolean = provider.isSacViaPushAllowed()

    fun runJavascriptInUUX(javaScript: String, callback: ValueCallback<String>?) {
        provider.runJavascriptInUUX(javaScript, callback)
    }
}
