package sdk.pendo.io.logging

import android.util.Log

object PendoLogger {
    private const val TAG = "Pendo"

    /**
     * With no message given, the throwable's toString is used; every level logs under tag Pendo.
     */
    fun e(throwable: Throwable, message: String = throwable.toString()) {
        Log.e(TAG, message, throwable)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun d(throwable: Throwable, message: String) {
        Log.d(TAG, message, throwable)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
