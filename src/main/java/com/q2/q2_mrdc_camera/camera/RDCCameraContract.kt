package com.q2.q2_mrdc_camera.camera

import android.graphics.Rect
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.q2.module_interfaces.error.CheckCaptureError
import com.q2.q2_mrdc_camera.models.CapturedCheckImage
import java.io.File

/**
 * The camera screen's two sides, the view and the presenter, each talking to the other only
 * through these interfaces.
 */
interface RDCCameraContract {
    interface View {
        val isTabletDevice: Boolean
        fun isCapturingFrontImage(): Boolean
        fun createOutputImageFile(): File
        fun getStringResource(resId: Int): String
        fun showConfirmImageView(capturedCheckImage: CapturedCheckImage)
        fun showCaptureBackImageView()
        fun showHelpScreenForTablet()
        fun showHelpScreenForPhone()
        /**
         * Either image file may be null, and checkCaptureError defaults to null.
         */
        fun finishCheckCapture(frontCheckImage: File?, backCheckImage: File?, checkCaptureError: CheckCaptureError? = null)
        /**
         * captureScheme has no default and comes after parameters that do, so a call leaving any
         * of them out must pass it by name.
         */
        fun logError(message: String?, throwable: Throwable? = null, errorCode: Int? = null, captureScheme: String)
    }

    interface Presenter {
        fun calculateFocusArea(x: Int, y: Int, surfaceWidth: Int, surfaceHeight: Int): Rect
        fun onActivityFinish()
        /**
         * Both the image and the scheme may be null.
         */
        fun onCheckConfirmationResult(checkImage: CapturedCheckImage?, captureScheme: String?)
        fun onCheckImageCaptured(image: ImageProxy)
        fun onExceptionCaught(throwable: Throwable)
        fun onHelpButtonClicked()
        fun onImageCaptureFailed(exception: ImageCaptureException)
        fun onModuleCanceled()
        fun onModuleClosing()
        fun onViewCreate(captureScheme: String?)
    }
}
