package sdk.pendo.io.utils

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * Writes the text to the named file in the app's files folder, replacing what was there.
     */
    fun writeToFile(context: Context, text: String, fileName: String) {
        // writeText encodes as UTF-8 and truncates the file before writing.
        File(context.filesDir, fileName).writeText(text)
    }
}
