/*
 * Defines the two sides of the push service: the presenter receives FCM tokens and messages, and
 * the view builds intents and notification channels and shows notifications.
 */
package com.q2.push.pushservice;

import android.app.PendingIntent;

import com.google.firebase.messaging.RemoteMessage;

public interface PushMessagingServiceContract {

    interface View {
        PendingIntent createIntentForAppLoggedInState(Class<?> appBaseActivityClass);
        PendingIntent createIntentForAppLoggedOutState(Class<?> appBaseActivityClass);
        void createNotificationChannel(String name, String description);
        void notifyUser(RemoteMessage remoteMessage);
    }

    interface Presenter {
        void onFcmTokenGenerated(String gcmToken, String deviceString);
        void onFcmMessageReceived(RemoteMessage remoteMessage);
    }
}
