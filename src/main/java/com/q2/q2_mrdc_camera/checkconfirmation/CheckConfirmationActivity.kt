/*
 * Shows a captured check image so the user can confirm it or retake it, then returns the image to
 * the caller as the activity result. A caller builds the launch intent with getIntent. onCreate
 * reads the image back, creates the presenter with this activity's coroutine context and asks it
 * to load the preview. The presenter calls back into loadPreviewImage and finishViewWithResult.
 * One click listener routes both buttons to the presenter.
 */
package com.q2.q2_mrdc_camera.checkconfirmation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appcompat.app.AppCompatActivity

import com.q2.q2_mrdc_camera.R
import com.q2.q2_mrdc_camera.databinding.ActivityCheckConfirmationBinding
import com.q2.q2_mrdc_camera.models.CapturedCheckImage
import com.q2.q2_ui_components.theme.Theme
import com.q2.q2_ui_components.utils.ColorParser
import com.q2.q2_ui_components.utils.Strings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

class CheckConfirmationActivity : AppCompatActivity(), CheckConfirmationContract.View, CoroutineScope {
    private lateinit var binding : ActivityCheckConfirmationBinding
    private lateinit var presenter : CheckConfirmationContract.Presenter
    /**
     * Main dispatcher so the presenter's work can touch views; the job is cancelled in onDestroy.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main

    override fun loadPreviewImage(imageData: ByteArray) {
        // decodeByteArray returns null when the bytes are not a decodable image, and the preview
        // is then left without an image.
        val previewImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
        binding.rdccameraCheckconfirmPreviewImage.setImageBitmap(previewImage)
        // Focus is moved to the confirm button again after the image changes, as onCreate also
        // does before the image arrives.
        binding.rdccameraCheckconfirmConfirmButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    override fun finishViewWithResult(capturedCheckImage: CapturedCheckImage) {
        val resultIntent = Intent()
        // Confirm and retake both finish with RESULT_OK. The caller tells them apart by the
        // image's userConfirmed flag, which the presenter sets before calling here.
        resultIntent.putExtra("com.q2.q2_mrdc_camera.activity_result_captured_image", capturedCheckImage)
        this.setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "CheckConfirmationActivity::onCreate")

        // apply the overriding language to this activity
        Strings.getLanguageAndApply(this)

        binding = ActivityCheckConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val bundle: Bundle? = intent.getBundleExtra("bundle")
        // The non-null assertion throws if the intent was not built by getIntent, because the
        // image is read only from the nested bundle.
        val capturedCheckImage: CapturedCheckImage = bundle?.getParcelable(CHECK_CONFIRMATION_IMAGE)!!
        // The presenter shares this activity's job, so cancelling it in onDestroy also stops a
        // preview load that is still running.
        presenter = CheckConfirmationPresenter(this, capturedCheckImage, coroutineContext)
        themeViews()
        binding.rdccameraCheckconfirmConfirmButton.setOnClickListener(clickListener)
        binding.rdccameraCheckconfirmRetakeButton.setOnClickListener(clickListener)

        // The presenter and listeners must be set up before this call, because the preview load
        // calls back into this view.
        presenter.onViewCreate()
        binding.rdccameraCheckconfirmConfirmButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    override fun onDestroy() {
        // Cancelling the job first keeps a pending presenter coroutine from touching views once
        // the activity is gone.
        coroutineContext.cancel()
        super.onDestroy()
    }

    /**
     * Applies theme.
     */
    private fun themeViews() {
        Theme.getThemeColors(this).apply {
            Theme.themeNormalButton(this@CheckConfirmationActivity, this,
                    binding.rdccameraCheckconfirmRetakeButton)
            binding.rdccameraCheckconfirmRetakeButton.setTextColor(ColorParser.getColorFromColorString(this.negativeButtonTextColor))

            Theme.themeSubmitButton(this@CheckConfirmationActivity, this,
                    binding.rdccameraCheckconfirmConfirmButton)
            binding.rdccameraCheckconfirmConfirmButton.setTextColor(ColorParser.getColorFromColorString(this.submitButtonTextColor))
        }
    }

    /**
     * The presenter call is chosen by view id, and clicks from any other id are ignored.
     */
    private val clickListener = View.OnClickListener { view ->
        when(view.id) {
            R.id.rdccamera_checkconfirm_confirm_button -> {
                presenter.onImageConfirmed()
            }
            R.id.rdccamera_checkconfirm_retake_button -> {
                presenter.onRetakeImage()
            }
        }
    }

    companion object {
        private const val CHECK_CONFIRMATION_IMAGE = "com.q2.q2_mrdc_camera.checkconfirmationactivity.check_confirmation_image"
        const val TAG = "CheckConfirmation"

        /**
         * The image goes into a bundle under the "bundle" extra, which onCreate reads back with
         * the same key constant.
         */
        fun getIntent(context: Context?, capturedImaged: CapturedCheckImage): Intent {
            val intent = Intent(context, CheckConfirmationActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(CHECK_CONFIRMATION_IMAGE, capturedImaged)
            intent.putExtra("bundle", bundle)
            return intent
        }
    }
}
