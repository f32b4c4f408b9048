/*
 * Captures the current screen in two phases: captureScreenSuspend launches a coroutine that moves
 * to the IO dispatcher. There it prepares via ReflectUtil, serializes the visible root views into
 * screenData and asks ScreenCaptureUtils for a bitmap, passing this object as the callback. When
 * onBitmapCaptured fires, the bitmap is written together with the stored screenData and the
 * listener is told. screenData is the state the two phases share, and it is set before the bitmap
 * is requested.
 */
package sdk.pendo.io.screencapture

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import sdk.pendo.io.bitmaps.BitmapFileWriter
import sdk.pendo.io.callbacks.BitmapCaptureCallback
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.screenmanager.ReflectUtil
import sdk.pendo.io.utilities.ScreenCaptureUtils
import sdk.pendo.io.utilities.ViewTreeSerializer

internal class CaptureScreenJob(listener: Listener) : CoroutineScope, BitmapCaptureCallback {

    interface Listener {
        fun onCaptureComplete()
    }

    private var listener: Listener = listener
    private var screenData: JSONArray? = null
    /**
     * A supervisor job keeps one failed capture coroutine from cancelling the scope or other
     * captures.
     */
    private var job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job + exceptionHandler

    // serializes the visible view tree in the background, then requests the screen bitmap
    private suspend fun captureScreen(
        activity: Activity,
        visibleRootViews: HashSet<View>
    ) = withContext(Dispatchers.IO) {
        try {
            ReflectUtil.prepareForCapture()

            // serialize the visible view hierarchy
            val jsonRoot = ViewTreeSerializer.serialize(visibleRootViews, true)
            // A null serialization becomes an empty array, so the writer always gets an array.
            screenData = jsonRoot ?: JSONArray()
            // make a bitmap from viewGroup
            ScreenCaptureUtils.captureBitmap(
                activity,  this@CaptureScreenJob
            )
        } catch (exception: Exception) {
            // A failure here is logged and swallowed, so no bitmap is requested and the listener
            // is never notified.
            PendoLogger.e(exception, "Screen capture background operation")
        }
    }

    // logs exceptions not caught inside the launched coroutines
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        this@CaptureScreenJob.launch(Dispatchers.Default) {
            PendoLogger.e(throwable)
        }
    }

    private fun saveBitmap( bitmap: Bitmap) {
        BitmapFileWriter.write(screenData, bitmap)
    }

    private fun notifyListener() {
        listener.onCaptureComplete()
    }

    fun captureScreenSuspend(activity: Activity, rootViews: HashSet<View>): Job {
       return launch {
            captureScreen(activity, rootViews)
        }
    }

    override fun onBitmapCaptured(bitmap: Bitmap) {
        saveBitmap(bitmap)
        // The listener is notified only after the write call returns.
        notifyListener()
    }
}
