package sdk.pendo.io

import android.content.Context

object SessionManager {
    @Volatile
    private var appContext: Context? = null

    /**
     * Keeps the application context that the SDK writes its files with.
     */
    fun init(context: Context) {
        // Keeping the application context, not the one passed, holds no activity alive.
        appContext = context.applicationContext
    }

    fun context(): Context? = appContext
}
