/*
 * Reads the captured image's file and gives its bytes to the view for preview. It also records the
 * user's choice on that same image object before asking the view to finish. Work runs in the
 * view's context, so the view can cancel it.
 */
package com.q2.q2_mrdc_camera.checkconfirmation

import com.q2.q2_mrdc_camera.models.CapturedCheckImage

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class CheckConfirmationPresenter(
        private val view: CheckConfirmationContract.View,
        private val capturedCheckImage: CapturedCheckImage,
        _coroutineContext: CoroutineContext,
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Main,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CheckConfirmationContract.Presenter, CoroutineScope {

    override val coroutineContext: CoroutineContext = _coroutineContext

    override fun onImageConfirmed() {
        capturedCheckImage.userConfirmed = true
        view.finishViewWithResult(capturedCheckImage)
    }

    override fun onRetakeImage() {
        capturedCheckImage.userConfirmed = false
        view.finishViewWithResult(capturedCheckImage)
    }

    override fun onViewCreate() {
        // View callbacks run on defaultDispatcher, which is Main unless another is passed in. The
        // file read runs on ioDispatcher.
        launch(defaultDispatcher) {
            view.loadPreviewImage(readImageFileAsync(capturedCheckImage.imageBytesFile).await())
        }
    }

    private suspend fun readImageFileAsync(file: File): Deferred<ByteArray> =
        coroutineScope {
            async(ioDispatcher) {
               file.readBytes()
            }
        }
}
