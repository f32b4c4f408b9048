package com.q2.push.data.mappers

import com.google.firebase.messaging.RemoteMessage
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage

/**
 * Builds the two-factor message from the FCM message's data, under the same keys and defaults the
 * authorization screen reads from its extras.
 */
fun mapQ2DataMessageFor2FA(remoteMessage: RemoteMessage): Q2RemoteMessage {
    val data = remoteMessage.data
    // Missing and empty values both fall back to the default; for example an empty channel_id
    // gives "SAC_NOTIFY_CH".
    fun valueOf(key: String, default: String = ""): String =
        if (!data[key].isNullOrEmpty()) data[key]!! else default
    val additionalInfo = mutableMapOf<String, String>()
    // device_id travels in additionalInfo, not as an argument of its own.
    additionalInfo["device_id"] = valueOf("device_id")
    // Arguments are positional, so their order must match Q2RemoteMessage's constructor.
    return Q2RemoteMessage(
        valueOf("tag"),
        valueOf("title"),
        valueOf("body"),
        additionalInfo,
        valueOf("device_type"),
        valueOf("channel_id", "SAC_NOTIFY_CH"),
        valueOf("notification_priority", "PRIORITY_MAX"),
        valueOf("click_action", "SAC_ACTIVITY"),
        valueOf("authentication_code"),
        valueOf("session_guid")
    )
}
