package sdk.pendo.io.callbacks

import android.graphics.Bitmap

/**
 * Takes the captured screen; ScreenCaptureUtils calls it on the thread that drew it.
 */
interface BitmapCaptureCallback {
    fun onBitmapCaptured(bitmap: Bitmap)
}
