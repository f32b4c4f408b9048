/*
 * Asks the user to approve or deny a request delivered by push. onCreate gets the message either
 * as a parcelable extra, as built by createIntent, or by rebuilding it from plain string extras,
 * then shows its body and wires three buttons. Approve and deny report the result through
 * AuthorizationNotifier with the stored message and then finish. Explain opens
 * ExplanationActivity. remoteMessage is set once in onCreate and read by the click handlers.
 */
package com.q2.q2_2fa.userauthorization

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.q2.q2_ui_components.theme.Theme
import com.q2.q2_ui_components.utils.ColorParser
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage
import databinding.UserAuthorizationBinding
import authorization.AuthorizationNotifier

class UserAuthorizationActivity : AppCompatActivity() {

    /**
     * Stays null if the parcelable extra is missing or unreadable; in that case the body text is
     * left unset.
     */
    private var remoteMessage: Q2RemoteMessage? = null

    private lateinit var binding: UserAuthorizationBinding

    /**
     * Each string that is null or empty gets a default. For example, a bundle with title "" and no
     * channel_id yields title "" and channelId "SAC_NOTIFY_CH". The priority and click action
     * default to "PRIORITY_MAX" and "SAC_ACTIVITY", and everything else defaults to "".
     */
    private fun parseRemoteMessage(bundle: Bundle): Q2RemoteMessage {
        val tag = if(!bundle.getString("tag").isNullOrEmpty()) bundle.getString("tag")!! else ""
        val title = if(!bundle.getString("title").isNullOrEmpty()) bundle.getString("title")!! else ""
        val body = if(!bundle.getString("body").isNullOrEmpty()) bundle.getString("body")!! else ""
        val channelId = if(!bundle.getString("channel_id").isNullOrEmpty()) bundle.getString("channel_id")!! else "SAC_NOTIFY_CH"
        val notificationPriority = if(!bundle.getString("notification_priority").isNullOrEmpty()) bundle.getString("notification_priority")!! else "PRIORITY_MAX"
        val deviceType = if (!bundle.getString("device_type").isNullOrEmpty()) bundle.getString("device_type")!! else ""
        // The map holds only device_id, which is always present even when it is "".
        val additionalInfo = mutableMapOf<String, String>()
        additionalInfo["device_id"] = if (!bundle.getString("device_id").isNullOrEmpty()) bundle.getString(
            "device_id")!! else ""
        val clickAction = if (!bundle.getString("click_action").isNullOrEmpty()) bundle.getString("click_action")!! else "SAC_ACTIVITY"
        val authCode = if (!bundle.getString("authentication_code").isNullOrEmpty()) bundle.getString("authentication_code")!! else ""
        val sessionGuid = if (!bundle.getString("session_guid").isNullOrEmpty()) bundle.getString("session_guid")!! else ""
        // The arguments are positional, so this order must match the Q2RemoteMessage constructor.
        return Q2RemoteMessage(
            tag,
            title,
            body,
            additionalInfo,
            deviceType,
            channelId,
            notificationPriority,
            clickAction,
            authCode,
            sessionGuid
        )
    }

    /**
     * Sends true with the message stored in onCreate, then closes the screen; deny mirrors this
     * with false.
     */
    private fun authorize() {
        AuthorizationNotifier.sendResult(true, remoteMessage)
        finish()
    }

    private fun deny() {
        AuthorizationNotifier.sendResult(false, remoteMessage)
        finish()
    }

    private fun handleAuthorizeClick(context: UserAuthorizationActivity, view: View) {
        context.authorize()
    }

    private fun handleDenyClick(context: UserAuthorizationActivity, view: View) {
        context.deny()
    }

    private fun openExplanation() {
        val intent = Intent(this, ExplanationActivity::class.java)
        // Options built from this activity alone, with no shared elements, are passed as the start
        // bundle for the transition.
        val options = ActivityOptions.makeSceneTransitionAnimation(this)
        startActivity(
            intent, options.toBundle()
        )
    }

    private fun handleExplainClick(context: UserAuthorizationActivity, view: View) {
        context.openExplanation()
    }

    /**
     * The explain button's text uses submitButtonColor, so it matches the submit button's color
     * rather than a text color.
     */
    private fun themeViews() {
        val themeColors = Theme.getThemeColors(this)
        Theme.themeSubmitButton(this, themeColors, binding.submitButton)
        binding.submitButton.setTextColor(ColorParser.getColorFromColorString(themeColors.submitButtonTextColor))
        Theme.themeNormalButton(this, themeColors, binding.denyButton)
        binding.denyButton.setTextColor(ColorParser.getColorFromColorString(themeColors.buttonTextColor))
        binding.explainButton.setTextColor(ColorParser.getColorFromColorString(themeColors.submitButtonColor))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra key decides the path. Without it, the intent must carry extras, whose string
        // entries are rebuilt into a message.
        remoteMessage = if (intent.hasExtra(REMOTE_MESSAGE))
            intent.extras?.getParcelable(REMOTE_MESSAGE)
        else parseRemoteMessage(intent.extras!!)
        binding = UserAuthorizationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        themeViews()
        // The body is shown only when a message was obtained.
        remoteMessage?.let { binding.bodyText.text = it.body }
        binding.submitButton.setOnClickListener { v -> handleAuthorizeClick(this, v) }
        binding.denyButton.setOnClickListener { v -> handleDenyClick(this, v) }
        binding.explainButton.setOnClickListener { v -> handleExplainClick(this, v) }
    }

    companion object {

        const val REMOTE_MESSAGE = "com.q2.q2_2fa.userauthorization.remote_message"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context such as a
         * receiver or service. Assigning flags replaces any that were set earlier.
         */
        fun createIntent(context: Context, remoteMessage: Q2RemoteMessage): Intent {
            return Intent(context, UserAuthorizationActivity::class.java).apply {
                putExtra(REMOTE_MESSAGE, remoteMessage)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK

            }
        }
    }
}
