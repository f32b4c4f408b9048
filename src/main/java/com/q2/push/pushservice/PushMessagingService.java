/*
 * Receives Firebase Cloud Messaging events and acts as the view for PushMessagingServicePresenter.
 * The constructor creates the webservice, and onCreate builds the presenter around it and a
 * PushLocalStorage, so onMessageReceived and onNewToken rely on onCreate having run first. The
 * presenter calls back into createNotificationChannel and notifyUser. notifyUser hands messages
 * tagged SAC_VIA_PUSH to SacPushService and shows every other message as a standard notification.
 */
package com.q2.push.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.q2.push.R;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.data.mappers.DataMappersKt;
import com.q2.push.networking.PushWebservice;
import com.q2.push.networking.PushWebserviceImpl;

import java.util.Map;

import logging.AppLog;
import sac.SacPushService;

public class PushMessagingService extends FirebaseMessagingService implements PushMessagingServiceContract.View {

    private PushMessagingServiceContract.Presenter presenter;
    private PushWebservice webservice;

    public PushMessagingService()
    {
        webservice = new PushWebserviceImpl();
    }

    @Override
    public void onCreate() {
        PushLocalStorage storage = new PushLocalStorage(this);
        presenter = new PushMessagingServicePresenter(this, storage, this.webservice);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        presenter.onFcmMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        AppLog.tag("FCM_Token").log(token);
        presenter.onFcmTokenGenerated(token, Build.MODEL);
    }

    /**
     * Enables this service's manifest component at runtime, and DONT_KILL_APP keeps the running
     * app process alive while the setting changes.
     */
    public static void setComponentEnabledSettings(Context appContext) {
        ComponentName receiver = new ComponentName(appContext, PushMessagingService.class);
        PackageManager pm = appContext.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void createNotificationChannel(String name, String description) {
        // The channel ID is the package name, the same ID buildNotification uses, so notifications
        // built there are posted to this channel.
        String CHANNEL_ID = getApplicationContext().getPackageName();

        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        // Vibration pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        channel.setVibrationPattern(new long[] { 0, 1000, 500, 1000 });
        channel.enableVibration(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Once a channel with this ID exists, Android ignores later changes to its importance,
        // lights and vibration, so repeated calls only update its name and description.
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public PendingIntent createIntentForAppLoggedInState(Class<?> appBaseActivityClass) {
        Intent intent = new Intent(this, appBaseActivityClass);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is also used by the logged-out intent. The two remain distinct pending
        // intents because this one adds an action and a category.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent createIntentForAppLoggedOutState(Class<?> appBaseActivityClass) {
        Intent intent = new Intent(this, appBaseActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK starts the activity in a task of its own, and ONE_SHOT lets this pending intent
        // be sent only once.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void notifyUser(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        // Only a data tag equal to SAC_VIA_PUSH takes the two-factor path. A missing tag or any
        // other value falls through to the default notification.
        if ( data.get( "tag" ) != null && data.get( "tag" ).equals( "SAC_VIA_PUSH" ) )
        {
            send2FactorAuthNotification( remoteMessage );
        }
        else
            sendDefaultNotification( remoteMessage );
    }

    private void send2FactorAuthNotification( RemoteMessage remoteMessage ) {
        // The message is mapped by DataMappersKt and handed to a new SacPushService, and this
        // class posts nothing itself on this path.
        new SacPushService().willConsumeNotification( this, DataMappersKt.mapQ2DataMessageFor2FA( remoteMessage ) );
    }

    private void sendDefaultNotification( RemoteMessage remoteMessage )
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        // A data-only message has no notification payload; its title and body come from its data.
        String notificationTitle = notification != null ? notification.getTitle() : data.get("title");
        String notificationBody = notification != null ? notification.getBody() : data.get("body");

        Notification builtNotification = buildNotification(notificationTitle, notificationBody);

        // Because the ID is fixed at 0, each new default notification replaces the previous one
        // instead of adding another.
        notificationManager.notify(0, builtNotification /* ID of notification */);
    }

    private Notification buildNotification(String notificationTitle, String notificationBody) {
        String CHANNEL_ID = getApplicationContext().getPackageName();

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle shows the full body when the notification is expanded, while setContentText
        // gives the collapsed text.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(notificationBody)
                .setBigContentTitle(notificationTitle);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.status_icon)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setStyle(style);

        return notificationBuilder.build();
    }
}
