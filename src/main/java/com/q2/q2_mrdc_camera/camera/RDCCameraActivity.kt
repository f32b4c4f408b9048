package com.q2.q2_mrdc_camera.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.q2.module_interfaces.error.CheckCaptureError
import com.q2.q2_mrdc_camera.R
import com.q2.q2_mrdc_camera.checkconfirmation.CheckConfirmationActivity
import com.q2.q2_mrdc_camera.models.CapturedCheckImage
import com.q2.q2_mrdc_camera.storage.ConfirmedCheckImages
import com.q2.q2_ui_components.utils.Strings
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Takes the check pictures the capture scheme asks for, has each one confirmed, and finishes with
 * the confirmed front and back image files.
 */
class RDCCameraActivity : AppCompatActivity(), RDCCameraContract.View, CoroutineScope {
    internal lateinit var presenter: RDCCameraContract.Presenter
    private lateinit var sideText: TextView
    private val imageCapture = ImageCapture.Builder().build()
    private var captureScheme: String? = null
    /**
     * True until showCaptureBackImageView runs; nothing in this activity sets it back to true.
     */
    private var capturingFrontImage = true

    /**
     * A fresh Job on the main dispatcher; uncaught coroutine exceptions go to the presenter, which
     * must exist by then.
     */
    override val coroutineContext: CoroutineContext =
        Job() + Dispatchers.Main + CoroutineExceptionHandler { _, throwable -> presenter.onExceptionCaught(throwable) }

    /**
     * Smallest width does not change with rotation, so a device is a tablet in either orientation.
     */
    override val isTabletDevice: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so whatever it applies is in place when the layout inflates.
        Strings.getLanguageAndApply(this)
        setContentView(R.layout.activity_rdc_camera)
        // The !! fails at once if the layout lacks this view.
        sideText = findViewById(R.id.rdccamera_camera_side_text)!!
        findViewById<TextView>(R.id.rdccamera_camera_capture_button)!!.setOnClickListener {
            // The main executor delivers the result on the UI thread; the presenter then owns the
            // ImageProxy and must close it.
            imageCapture.takePicture(ContextCompat.getMainExecutor(this), imageCapturedCallback)
        }
        findViewById<TextView>(R.id.rdccamera_camera_help_button)!!.setOnClickListener { presenter.onHelpButtonClicked() }

        captureScheme = intent.getStringExtra(CAPTURE_SCHEME)
        // Created after captureScheme is read and before onViewCreate; the click listeners above
        // reach presenter only when clicked, after onCreate.
        presenter = RDCCameraPresenter(this, ConfirmedCheckImages, coroutineContext, Dispatchers.Main)
        presenter.onViewCreate(captureScheme)
    }

    /**
     * Initialized during construction like every property, so it is ready before onCreate sets the
     * capture listener.
     */
    private val imageCapturedCallback = object : ImageCapture.OnImageCapturedCallback() {
        override fun onCaptureSuccess(image: ImageProxy) = presenter.onCheckImageCaptured(image)

        override fun onError(exception: ImageCaptureException) = presenter.onImageCaptureFailed(exception)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHECK_CONFIRMATION_REQUEST) {
            // data is null when the confirmation screen closed without a result, and the presenter
            // then gets a null image.
            val checkImage = data?.getParcelableExtra<CapturedCheckImage>("com.q2.q2_mrdc_camera.activity_result_captured_image")
            presenter.onCheckConfirmationResult(checkImage, captureScheme)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity by itself; the presenter
        // decides.
        presenter.onModuleCanceled()
    }

    override fun onDestroy() {
        // isFinishing tells a real close apart from a destroy caused by a configuration change
        // such as rotation.
        if (isFinishing) {
            presenter.onActivityFinish()
        }
        super.onDestroy()
    }

    override fun isCapturingFrontImage(): Boolean = capturingFrontImage

    /**
     * Each call makes a new, uniquely named file under cache/rdccamera, creating the folder if
     * missing; it throws IOException if that fails.
     */
    override fun createOutputImageFile(): File =
        File.createTempFile("check_", ".jpg", File(cacheDir, "rdccamera").apply { mkdirs() })

    override fun getStringResource(resId: Int): String = getString(resId)

    override fun showConfirmImageView(capturedCheckImage: CapturedCheckImage) {
        startActivityForResult(CheckConfirmationActivity.getIntent(this, capturedCheckImage), CHECK_CONFIRMATION_REQUEST)
    }

    override fun showCaptureBackImageView() {
        capturingFrontImage = false
        sideText.setText(R.string._t_mob_rdc_capture_back)
    }

    override fun showHelpScreenForTablet() {
        AlertDialog.Builder(this).setMessage(R.string._t_mob_rdc_help_text).setPositiveButton(R.string._t_mob_rdc_ok, null).show()
    }

    // A dialog on a full-screen theme covers the whole phone screen.
    override fun showHelpScreenForPhone() {
        AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_NoActionBar)
            .setMessage(R.string._t_mob_rdc_help_text).setPositiveButton(R.string._t_mob_rdc_ok, null).show()
    }

    override fun finishCheckCapture(frontCheckImage: File?, backCheckImage: File?, checkCaptureError: CheckCaptureError?) {
        val resultIntent = Intent()
        // File is Serializable, so the receiver reads these with getSerializableExtra.
        resultIntent.putExtra(RESULT_FRONT_CHECK_IMAGE, frontCheckImage)
        resultIntent.putExtra(RESULT_BACK_CHECK_IMAGE, backCheckImage)
        resultIntent.putExtra(RESULT_CHECK_CAPTURE_ERROR, checkCaptureError)
        // RESULT_OK even when a CheckCaptureError is attached, so the caller must check the error
        // extra.
        setResult(Activity.RESULT_OK, resultIntent)
        // The presenter is told before finish; onDestroy then also calls onActivityFinish.
        presenter.onModuleClosing()
        finish()
    }

    override fun logError(message: String?, throwable: Throwable?, errorCode: Int?, captureScheme: String) {
        // A null errorCode or message prints as "null".
        Log.e(TAG, "$captureScheme: $message (error code $errorCode)", throwable)
    }

    companion object {
        const val TAG = "RDCCamera"
        /**
         * The request code for the confirmation screen, matched in onActivityResult.
         */
        private const val CHECK_CONFIRMATION_REQUEST = 1
        private const val CAPTURE_SCHEME = "com.q2.q2_mrdc_camera.rdccameraactivity.capture_scheme"
        /** Result extras: the confirmed image files (java.io.File, null when not taken) and the CheckCaptureError if any. */
        const val RESULT_FRONT_CHECK_IMAGE = "com.q2.q2_mrdc_camera.activity_result_front_check_image"
        const val RESULT_BACK_CHECK_IMAGE = "com.q2.q2_mrdc_camera.activity_result_back_check_image"
        const val RESULT_CHECK_CAPTURE_ERROR = "com.q2.q2_mrdc_camera.activity_result_check_capture_error"

        /**
         * The capture scheme is one of the module_interfaces rdccamera.requiredcheckcapture strings.
         */
        fun getIntent(context: Context?, captureScheme: String): Intent =
            Intent(context, RDCCameraActivity::class.java).putExtra(CAPTURE_SCHEME, captureScheme)
    }
}
