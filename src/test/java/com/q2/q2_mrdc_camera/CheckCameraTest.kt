package com.q2.q2_mrdc_camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.q2.module_interfaces.error.CheckCaptureError
import com.q2.q2_mrdc_camera.camera.RDCCameraActivity
import com.q2.q2_mrdc_camera.checkconfirmation.CheckConfirmationActivity
import com.q2.q2_mrdc_camera.models.CapturedCheckImage
import com.q2.q2_mrdc_camera.storage.ConfirmedCheckImages
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Each test builds its own activities and reads their results through the Robolectric shadows. The
 * activities never start one another for real.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckCameraTest {
    private val scheme = "com.q2.module_interfaces.rdccamera.requiredcheckcapture."
    private val imageKey = "com.q2.q2_mrdc_camera.activity_result_captured_image"

    /**
     * Waits at most 10 s. Each pass runs the main-looper tasks that posted results need, then
     * sleeps so background work can move on.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<android.view.View>(id)!!.performClick()

    private fun confirmation(intent: Intent) = Robolectric.buildActivity(CheckConfirmationActivity::class.java, intent).setup().get()

    private fun camera(captureScheme: String) =
        Robolectric.buildActivity(RDCCameraActivity::class.java, RDCCameraActivity.getIntent(RuntimeEnvironment.getApplication(), scheme + captureScheme)).setup().get()

    /** Takes a picture, answers its confirmation screen, feeds the result back; returns the image file. */
    private fun capture(camera: RDCCameraActivity, confirm: Boolean): File {
        click(camera, R.id.rdccamera_camera_capture_button)
        // Taking a picture is asynchronous. Peek first, because reading
        // nextStartedActivityForResult removes the entry.
        waitFor { shadowOf(camera).peekNextStartedActivityForResult() != null }
        val started = shadowOf(camera).nextStartedActivityForResult
        val screen = confirmation(started.intent)
        click(screen, if (confirm) R.id.rdccamera_checkconfirm_confirm_button else R.id.rdccamera_checkconfirm_retake_button)
        val image = shadowOf(screen).resultIntent.getParcelableExtra<CapturedCheckImage>(imageKey)!!
        assertEquals(confirm, image.isUserConfirmed)
        // Robolectric does not pass results between activities, so the confirmation result is
        // handed back by hand.
        shadowOf(camera).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return image.imageBytesFile
    }

    private fun result(camera: RDCCameraActivity): Triple<File?, File?, CheckCaptureError?> {
        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val data = shadowOf(camera).resultIntent
        return Triple(data.getSerializableExtra(RDCCameraActivity.RESULT_FRONT_CHECK_IMAGE) as File?,
            data.getSerializableExtra(RDCCameraActivity.RESULT_BACK_CHECK_IMAGE) as File?,
            data.getSerializableExtra(RDCCameraActivity.RESULT_CHECK_CAPTURE_ERROR) as CheckCaptureError?)
    }

    @Test
    fun confirmationShowsImageAndFinishesWithChoice() {
        val file = File.createTempFile("check", ".jpg")
        val picture = Bitmap.createBitmap(320, 140, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366AA.toInt()) }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        for (confirm in listOf(true, false)) {
            val screen = confirmation(CheckConfirmationActivity.getIntent(RuntimeEnvironment.getApplication(), CapturedCheckImage(file, 0)))
            val preview = screen.findViewById<android.widget.ImageView>(R.id.rdccamera_checkconfirm_preview_image)!!
            waitFor { preview.drawable is BitmapDrawable }
            assertEquals(320, (preview.drawable as BitmapDrawable).bitmap.width)
            click(screen, if (confirm) R.id.rdccamera_checkconfirm_confirm_button else R.id.rdccamera_checkconfirm_retake_button)
            assertTrue(screen.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            val image = shadowOf(screen).resultIntent.getParcelableExtra<CapturedCheckImage>(imageKey)!!
            assertEquals(file, image.imageBytesFile)
            assertEquals(confirm, image.isUserConfirmed)
        }
    }

    @Test
    fun frontAndBackCaptureKeepsConfirmedAndDeletesRetaken() {
        val camera = camera("front_and_back_capture")
        val retaken = capture(camera, false)
        // The retaken file is deleted in the background. Until it is gone, the camera stays open
        // on the front side.
        waitFor { !retaken.exists() }
        assertFalse(camera.isFinishing)
        assertTrue(camera.isCapturingFrontImage())
        val front = capture(camera, true)
        assertFalse(camera.isCapturingFrontImage())
        assertFalse(camera.isFinishing)
        val back = capture(camera, true)
        assertEquals(Triple(front, back, null), result(camera))
        // The second byte of a JPEG start-of-image marker (FF D8). It shows the confirmed file
        // still holds the picture.
        assertEquals(0xD8, front.readBytes()[1].toInt() and 0xFF)
        // The confirmed images are cleared once the result is delivered.
        assertNull(ConfirmedCheckImages.frontCheckImage)
    }

    @Test
    fun singleSideSchemesFinishOnTheirSide() {
        val front = camera("front_capture")
        val frontFile = capture(front, true)
        assertEquals(Triple(frontFile, null, null), result(front))
        val back = camera("back_capture")
        assertFalse(back.isCapturingFrontImage())
        val backFile = capture(back, true)
        assertEquals(Triple(null, backFile, null), result(back))
    }

    @Test
    fun failuresFinishWithErrorAndSidesSoFar() {
        val app = RuntimeEnvironment.getApplication()
        for (code in listOf(ImageCapture.ERROR_CAMERA_CLOSED, ImageCapture.ERROR_CAPTURE_FAILED)) {
            val camera = camera("front_and_back_capture")
            val front = capture(camera, true)
            // The presenter is handed the failure directly. CAMERA_CLOSED gets its own message,
            // and the other code tested gets the generic one. The front side already confirmed is
            // still returned.
            camera.presenter.onImageCaptureFailed(ImageCaptureException(code, "failed", null))
            val (resultFront, back, error) = result(camera)
            assertEquals(front, resultFront)
            assertNull(back)
            assertEquals(app.getString(R.string._t_mob_error_unexpected_error), error!!.informationalMessage)
            assertEquals(app.getString(if (code == ImageCapture.ERROR_CAMERA_CLOSED) R.string._t_mob_rdc_error_camera_closed
                else R.string._t_mob_rdc_error_image_capture_generic), error.failedMessage)
        }
        // The image file can't be written: the thrown exception ends the capture.
        val camera = camera("front_capture")
        // Putting an empty file where the rdccamera cache folder goes means the picture cannot be
        // written there.
        File(app.cacheDir, "rdccamera").apply { deleteRecursively(); writeText("") }
        click(camera, R.id.rdccamera_camera_capture_button)
        waitFor { camera.isFinishing }
        assertEquals(app.getString(R.string._t_mob_rdc_error_image_capture_generic), result(camera).third!!.failedMessage)
    }

    @Test
    fun cancelFocusAreaAndHelp() {
        val camera = camera("front_capture")
        // Both expected boxes are 200 wide and lie within -1000..1000. A tap near the bottom edge,
        // or left of the view, is pushed back inside.
        assertEquals(Rect(-100, 800, 100, 1000), camera.presenter.calculateFocusArea(486, 1900, 1080, 1920))
        assertEquals(Rect(-1000, -1000, -800, -800), camera.presenter.calculateFocusArea(-50, 0, 1080, 1920))
        click(camera, R.id.rdccamera_camera_help_button)
        assertFalse(ShadowDialog.getLatestDialog().window!!.isFloating)
        // Backing out still finishes with RESULT_OK, but with no images and no error.
        camera.onBackPressed()
        assertEquals(Triple(null, null, null), result(camera))
        // The new qualifier only reaches activities created after it, hence the fresh camera.
        RuntimeEnvironment.setQualifiers("sw600dp")
        click(camera("front_capture"), R.id.rdccamera_camera_help_button)
        // On sw600dp screens help is a floating dialog. On smaller ones it fills the window.
        assertTrue(ShadowDialog.getLatestDialog().window!!.isFloating)
    }
}
