package sac

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.q2.q2_2fa.userauthorization.NotificationResultReceiver
import com.q2.q2_2fa.userauthorization.UserAuthorizationActivity
import com.q2.q2_ui_components.R
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage

/**
 * Shows a two-factor push message as a notification. Tapping it opens UserAuthorizationActivity;
 * its authorize and deny actions answer through NotificationResultReceiver without opening it.
 */
class SacPushService {

    fun willConsumeNotification(context: Context, remoteMessage: Q2RemoteMessage) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val header = context.getString(R.string._t_mob_two_factor_auth_header)
        // Channels exist from Android O on; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(remoteMessage.channelId, header, NotificationManager.IMPORTANCE_HIGH))
        }
        // One notification per request, so its actions and the receiver's cancel address that one.
        val notificationId = remoteMessage.sessionGuid.orEmpty().hashCode()
        // A null sessionGuid hashes as the empty string, to 0, so all such messages share one
        // notification and replace each other. Using the id as request code keeps each request's
        // PendingIntent apart, and FLAG_UPDATE_CURRENT puts the newest extras into a reused one.
        val contentIntent = PendingIntent.getActivity(context, notificationId,
            UserAuthorizationActivity.createIntent(context, remoteMessage),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, remoteMessage.channelId)
            .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
            .setContentTitle(remoteMessage.title.orEmpty().ifEmpty { header })
            .setContentText(remoteMessage.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.body))
            .setPriority(priorityOf(remoteMessage.notificationPriority))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .addAction(0, context.getString(R.string._t_mob_two_factor_auth_authorize),
                actionIntent(context, remoteMessage, notificationId, NotificationResultReceiver.ACTION_AUTHORIZED))
            .addAction(0, context.getString(R.string._t_mob_two_factor_auth_deny),
                actionIntent(context, remoteMessage, notificationId, NotificationResultReceiver.ACTION_DENIED))
            .build()
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Both actions share the request code notificationId; their different intent actions keep the
     * two PendingIntents apart.
     */
    private fun actionIntent(context: Context, remoteMessage: Q2RemoteMessage, notificationId: Int,
                             action: String): PendingIntent {
        val intent = Intent(context, NotificationResultReceiver::class.java).apply {
            this.action = action
            // The receiver reads the message and the id back from these extras to answer and
            // cancel the notification.
            putExtra(NotificationResultReceiver.REMOTE_MESSAGE, remoteMessage)
            putExtra(NotificationResultReceiver.NOTIFICATION_ID, notificationId)
        }
        return PendingIntent.getBroadcast(context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** The message names a NotificationCompat priority; an unknown name gets the default. */
    private fun priorityOf(name: String?): Int = when (name) {
        "PRIORITY_MIN" -> NotificationCompat.PRIORITY_MIN
        "PRIORITY_LOW" -> NotificationCompat.PRIORITY_LOW
        "PRIORITY_HIGH" -> NotificationCompat.PRIORITY_HIGH
        "PRIORITY_MAX" -> NotificationCompat.PRIORITY_MAX
        else -> NotificationCompat.PRIORITY_DEFAULT
    }
}
