package sdk.pendo.io.bitmaps

import android.graphics.Bitmap
import java.io.File
import org.json.JSONArray
import sdk.pendo.io.SessionManager
import sdk.pendo.io.utils.FileUtils

object BitmapFileWriter {
    const val BITMAP_FILE_NAME = "PNDScreenCapture.png"
    const val SCREEN_DATA_FILE_NAME = "PNDScreenCapture.json"

    /**
     * Writes the bitmap as a PNG to the app's files folder, and the view data beside it (a null
     * one as an empty array). Throws when the SDK has no context to write with.
     */
    fun write(screenData: JSONArray?, bitmap: Bitmap) {
        // Fails before any file is touched when init has not run.
        val context = checkNotNull(SessionManager.context()) { "SessionManager has no context" }
        File(context.filesDir, BITMAP_FILE_NAME).outputStream().use {
            // Quality is ignored for PNG, which is lossless; the stream closes even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        FileUtils.writeToFile(context, (screenData ?: JSONArray()).toString(), SCREEN_DATA_FILE_NAME)
    }
}
