package sdk.pendo.io.utilities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import sdk.pendo.io.callbacks.BitmapCaptureCallback

object ScreenCaptureUtils {

    /**
     * What the captured screen shows on top of the activity.
     */
    class Config(private val dialog: Boolean, private val panel: Boolean) {
        fun hasDialog(): Boolean = dialog

        fun hasPanel(): Boolean = panel
    }

    /**
     * Draws the activity's window, on the calling thread, into a bitmap of its size and hands it
     * to the callback. A window that is not laid out yet (zero size) throws.
     */
    fun captureBitmap(activity: Activity, callback: BitmapCaptureCallback) {
        val rootView = activity.window.decorView
        // Four bytes a pixel: a 1080 by 1920 window takes 8,294,400 bytes.
        val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        rootView.draw(Canvas(bitmap))
        callback.onBitmapCaptured(bitmap)
    }
}
