package com.q2.q2_mrdc_camera.checkconfirmation

import com.q2.q2_mrdc_camera.models.CapturedCheckImage

interface CheckConfirmationContract {
    interface View {
        /**
         * Takes the image as bytes, not as its file.
         */
        fun loadPreviewImage(imageData: ByteArray)
        fun finishViewWithResult(capturedCheckImage: CapturedCheckImage)
    }

    interface Presenter {
        fun onImageConfirmed()
        fun onRetakeImage()
        fun onViewCreate()
    }
}
