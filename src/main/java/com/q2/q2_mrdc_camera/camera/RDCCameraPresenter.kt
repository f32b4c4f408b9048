/*
 * Runs the check-capture camera screen. A captured frame's bytes are copied out, written to a file
 * on the IO dispatcher and shown to the user for confirmation. The confirmation result then keeps
 * or deletes that file and either finishes the capture or moves on to the back side. Confirmed
 * files are written to the ConfirmedCheckImages type-level properties. Requirement checks and
 * finish calls read the injected confirmedCheckImages instance. Capture failures and exceptions
 * log, build a CheckCaptureError from localized strings, and finish with whatever sides are
 * confirmed so far.
 */
package com.q2.q2_mrdc_camera.camera

import android.graphics.Rect
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.q2.module_interfaces.error.CheckCaptureError
import com.q2.q2_mrdc_camera.R
import com.q2.q2_mrdc_camera.models.CapturedCheckImage
import com.q2.q2_mrdc_camera.storage.ConfirmedCheckImages
import java.io.File
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
internal class RDCCameraPresenter(
    private val view: RDCCameraContract.View,
    private val confirmedCheckImages: ConfirmedCheckImages,
    _coroutineContext: CoroutineContext,
    private val defaultDispatcher: CoroutineDispatcher
) : RDCCameraContract.Presenter, CoroutineScope {

    /**
     * Taken from the constructor, so every launch here runs in the caller's context and is
     * cancelled with it.
     */
    override val coroutineContext: CoroutineContext = _coroutineContext

    // Check side 0 is the front, 1 is the back
    private fun saveConfirmedImage(image: CapturedCheckImage) =
        when (image.checkSide) {
            0 -> ConfirmedCheckImages.frontCheckImage = image.imageBytesFile
            // Any side other than 0 or 1 falls to the else branch and stores nothing.
            1 -> ConfirmedCheckImages.backCheckImage = image.imageBytesFile
            else -> Unit
        }

    @Suppress("UnsafeCallOnNullableType")
    private suspend fun deleteFile(file: File) =
        coroutineScope {
            // The surrounding coroutineScope waits for this child, so deleteFile suspends until
            // the delete has run; its boolean result is ignored.
            launch(Dispatchers.IO) {
                file.delete()
            }
        }

    private fun toByteArray(buffer: ByteBuffer): ByteArray {
        // Rewinding sets the position back to 0, so the whole buffer is copied even if it was read
        // before; a buffer with limit 5000 and position 5000 still yields 5000 bytes.
        buffer.rewind()
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        return data
    }

    private suspend fun writeImageToFileAsync(imageData: ByteArray): Deferred<File> =
        coroutineScope {
            // coroutineScope returns only after this async child completes, so the returned
            // Deferred is already finished and the await in onCheckImageCaptured does not wait
            // further.
            async(Dispatchers.IO) {
                view.createOutputImageFile().also { it.writeBytes(imageData) }
            }
        }

    /**
     * Only these three exact scheme strings can pass; a null or unknown scheme always gives false.
     */
    private fun isCheckCaptureRequirementMet(captureScheme: String?) =
        when (captureScheme) {
            "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_capture" -> confirmedCheckImages.frontCheckImage != null
            "com.q2.module_interfaces.rdccamera.requiredcheckcapture.back_capture" -> confirmedCheckImages.backCheckImage != null
            "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_and_back_capture" -> confirmedCheckImages.frontCheckImage != null && confirmedCheckImages.backCheckImage != null
            else -> false
        }

    // Maps the touch point into the -1000..1000 metering coordinate space
    override fun calculateFocusArea(
        x: Int,
        y: Int,
        surfaceWidth: Int,
        surfaceHeight: Int
    ): Rect {
        val defaultRectWidth: Int = 200
        // Scales the touch to -1000..1000; for example, x=540 on a 1080-wide surface gives
        // 540/1080*2000-1000 = 0.
        val left = (x.toFloat() / surfaceWidth * 2000 - 1000).toInt()
        val top = (y.toFloat() / surfaceHeight * 2000 - 1000).toInt()

        // Clamps to -1000..800 so the 200-wide square stays inside 1000; a touch at x=1080 gives
        // left 1000, clamped to 800, spanning 800..1000. The touch point becomes the top-left
        // corner, not the centre.
        val meteringRectLeft = min(max(left, -1000), 1000 - defaultRectWidth)
        val meteringRectTop = min(max(top, -1000), 1000 - defaultRectWidth)

        return Rect(meteringRectLeft, meteringRectTop, meteringRectLeft + defaultRectWidth, meteringRectTop + defaultRectWidth)
    }

    override fun onActivityFinish() {
        // Clear the stored front and back images
        ConfirmedCheckImages.frontCheckImage = null
        ConfirmedCheckImages.backCheckImage = null
    }

    // Stores or discards the reviewed image, then finishes once the required sides are captured
    override fun onCheckConfirmationResult(checkImage: CapturedCheckImage?, captureScheme: String?) {
        // A missing result is only logged; the screen stays as it is.
        if (checkImage == null) {
            view.logError("Missing captured check image result", captureScheme = "RDCCameraPresenter::onCheckConfirmationResult")
        } else {
            if (checkImage.isUserConfirmed) {
                saveConfirmedImage(checkImage)
            } else {
                // A rejected image's file is deleted in the background within this presenter's
                // scope.
                launch { deleteFile(checkImage.imageBytesFile) }
            }

            // Checked even after a rejection, so sides confirmed earlier can still finish the
            // capture. For example, with front_and_back_capture and only the front just confirmed,
            // the back view is shown instead. A rejected image that leaves the requirement unmet
            // changes nothing, so the user can retake it.
            if (isCheckCaptureRequirementMet(captureScheme)) {
                view.finishCheckCapture(confirmedCheckImages.frontCheckImage, confirmedCheckImages.backCheckImage)
            } else if (checkImage.isUserConfirmed) {
                view.showCaptureBackImageView()
            }
        }
    }

    override fun onCheckImageCaptured(image: ImageProxy) {
        val byteBuffer = image.planes[0].buffer
        // The bytes must be copied before close, because closing the ImageProxy releases its
        // buffer.
        val data = toByteArray(byteBuffer)
        image.close()
        // The side is fixed from the view's state at capture time, before the asynchronous write.
        val imageSide =
            if (view.isCapturingFrontImage()) {
                0
            } else {
                1
            }
        launch(defaultDispatcher) {
            writeImageToFileAsync(data).await().let { validCaptureFile ->
                view.showConfirmImageView(CapturedCheckImage(validCaptureFile, imageSide))
            }
        }
    }

    override fun onExceptionCaught(throwable: Throwable) {
        val resultCode = CheckCaptureError(
            informationalMessage = view.getStringResource(R.string._t_mob_error_unexpected_error),
            failedMessage = view.getStringResource(R.string._t_mob_rdc_error_image_capture_generic)
        )
        view.logError(throwable.message, throwable, captureScheme = "RDCCameraPresenter::onExceptionCaught")
        view.finishCheckCapture(confirmedCheckImages.frontCheckImage, confirmedCheckImages.backCheckImage, resultCode)
    }

    override fun onHelpButtonClicked() {
        if (view.isTabletDevice) {
            view.showHelpScreenForTablet()
        } else {
            view.showHelpScreenForPhone()
        }
    }

    /**
     * Only ERROR_CAMERA_CLOSED gets its own failure message; every other capture error uses the
     * generic one.
     */
    override fun onImageCaptureFailed(exception: ImageCaptureException) {
        val resultCode =
            if (exception.imageCaptureError == ImageCapture.ERROR_CAMERA_CLOSED) {
                CheckCaptureError(
                    informationalMessage = view.getStringResource(R.string._t_mob_error_unexpected_error),
                    failedMessage = view.getStringResource(R.string._t_mob_rdc_error_camera_closed)
                )
            } else {
                CheckCaptureError(
                    informationalMessage = view.getStringResource(R.string._t_mob_error_unexpected_error),
                    failedMessage = view.getStringResource(R.string._t_mob_rdc_error_image_capture_generic)
                )
            }
        view.logError(exception.message, exception, exception.imageCaptureError, captureScheme = "RDCCameraPresenter::onImageCaptureFailed")
        view.finishCheckCapture(confirmedCheckImages.frontCheckImage, confirmedCheckImages.backCheckImage, resultCode)
    }

    /**
     * Finishes with the sides confirmed so far and no error result.
     */
    override fun onModuleCanceled() {
        view.finishCheckCapture(confirmedCheckImages.frontCheckImage, confirmedCheckImages.backCheckImage)
    }

    override fun onModuleClosing() {
        // when the module is closing we should reset any confirmed images
        confirmedCheckImages.resetCapturedImages()
    }

    override fun onViewCreate(captureScheme: String?) {
        // Start on the back side when only the back is required
        if (captureScheme == "com.q2.module_interfaces.rdccamera.requiredcheckcapture.back_capture") {
            view.showCaptureBackImageView()
        }
    }

    companion object {
        const val TAG = "RDCCameraPresenter"
    }
}
