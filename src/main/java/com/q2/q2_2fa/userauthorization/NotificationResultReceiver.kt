/*
 * Handles taps on notification quick actions. It reads the message and notification id from the
 * intent extras and sends an approve or deny result to AuthorizationNotifier based on the intent
 * action, then cancels the notification. An unknown action sends no result but still cancels. The
 * companion keys and actions must match those used when the tapped intent was built.
 */
package com.q2.q2_2fa.userauthorization

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage
import authorization.AuthorizationNotifier
import logging.AppLog

class NotificationResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.log("SAC quick action received")

        // The extra is read as a plain object and cast, so it must have been stored as a
        // Q2RemoteMessage.
        val remoteMessage = intent?.extras?.get(REMOTE_MESSAGE) as Q2RemoteMessage
        // Bundle.getInt returns 0 for a missing key, so this is null only when the intent or its
        // extras are null.
        val notificationId = intent?.extras?.getInt(NOTIFICATION_ID)

        when (intent?.action) {
            ACTION_AUTHORIZED -> AuthorizationNotifier.sendResult(true, remoteMessage)
            ACTION_DENIED -> AuthorizationNotifier.sendResult(false, remoteMessage)
            else -> {}
        }

        // Cancelling removes the tapped notification from the tray once the result has been sent.
        if (notificationId != null) {
            val notificationManager = context
                ?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
            AppLog.log("Cancel called for notification " + notificationId)
        }
    }

    companion object {
        /**
         * Same string as UserAuthorizationActivity.REMOTE_MESSAGE, so one extra key serves both
         * entry points.
         */
        const val REMOTE_MESSAGE = "com.q2.q2_2fa.userauthorization.remote_message"
        const val NOTIFICATION_ID = "com.q2.q2_2fa.userauthorization.notification_id"
        const val ACTION_AUTHORIZED = "com.q2.q2_2fa.userauthorization.action_authorized"
        const val ACTION_DENIED = "com.q2.q2_2fa.userauthorization.action_denied"
    }
}
