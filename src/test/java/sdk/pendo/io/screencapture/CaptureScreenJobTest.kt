package sdk.pendo.io.screencapture

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.pendo.io.SessionManager

@RunWith(RobolectricTestRunner::class)
class CaptureScreenJobTest {
    /**
     * Counts completion calls, so a failed run can be shown to make none.
     */
    private var told = 0
    private val job = CaptureScreenJob(object : CaptureScreenJob.Listener {
        override fun onCaptureComplete() {
            told++
        }
    })
    private val files = RuntimeEnvironment.getApplication().filesDir

    private fun capture(activity: Activity, root: View) = runBlocking {
        // join waits for the whole job, including its file writes, before anything is asserted.
        job.captureScreenSuspend(activity, hashSetOf(root)).join()
    }

    @Test
    fun writesVisibleViewsAndBitmapThenTellsListener() {
        SessionManager.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val root = LinearLayout(activity).apply {
            addView(TextView(activity).apply { text = "Balance" })
            // A GONE view must be left out of the written tree.
            addView(Button(activity).apply { visibility = View.GONE })
        }
        activity.setContentView(root)
        // Runs the pending layout so the views have sizes before the capture.
        shadowOf(Looper.getMainLooper()).idle()

        capture(activity, root)

        assertEquals(1, told)
        val views = JSONArray(File(files, "PNDScreenCapture.json").readText())
        val children = views.getJSONObject(0).getJSONArray("children")
        assertEquals(1, children.length())
        assertEquals(TextView::class.java.name, children.getJSONObject(0).getString("class"))
        val bitmap = BitmapFactory.decodeFile(File(files, "PNDScreenCapture.png").path)
        // The picture takes the decor view's width.
        assertEquals(activity.window.decorView.width, bitmap.width)
        assertTrue(bitmap.height > 0)
    }

    @Test
    fun failingStepIsLoggedAndListenerNotTold() {
        SessionManager.init(RuntimeEnvironment.getApplication())
        // Created but never shown: the window has no size, so the capture throws.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()

        capture(activity, activity.window.decorView)

        assertEquals(0, told)
        assertFalse(File(files, "PNDScreenCapture.png").exists())
        // Failures are logged under the "Pendo" tag rather than thrown to the caller.
        assertTrue(ShadowLog.getLogsForTag("Pendo").any { it.msg == "Screen capture background operation" })
    }
}
