/*
 * Handles FCM events for the push service, but acts only while the stored push state is 1. New
 * tokens are saved and sent to the server, and messages go to the view for display.
 */
package com.q2.push.pushservice;

import com.google.firebase.messaging.RemoteMessage;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.networking.PushWebservice;

public class PushMessagingServicePresenter implements PushMessagingServiceContract.Presenter {

    private PushMessagingServiceContract.View view;
    private PushLocalStorage localStorage;
    private PushWebservice webservice;

    PushMessagingServicePresenter(PushMessagingServiceContract.View view, PushLocalStorage localStorage, PushWebservice webservice)
    {
        this.localStorage = localStorage;
        this.webservice = webservice;
        this.view = view;
    }

    @Override
    public void onFcmTokenGenerated(String gcmToken, String deviceString)
    {
        // only an enrolled device updates its push target
        if ( localStorage.getPushState() != 1 ) return;

        updatePushTargetForDevice(gcmToken);
    }

    @Override
    public void onFcmMessageReceived(RemoteMessage remoteMessage) {

        // The same push-state gate applies to messages.
        if ( localStorage.getPushState() != 1 ) return;

        // The channel is created before each notification, so it exists when notifyUser posts.
        view.createNotificationChannel(
                "Security Alerts",
                ""
        );
        view.notifyUser(remoteMessage);
    }

    private void updatePushTargetForDevice(String gcmToken) {
        // The token is stored before the request, so it is kept even if the update fails.
        localStorage.saveFcmPushToken(gcmToken);

        // Passes true for enabled and a null callback, so the server's response and any error are
        // discarded.
        webservice.updatePushTarget(
                localStorage.getPushDeviceID(),
                gcmToken,
                localStorage.getDeviceNickname(),
                true,
                localStorage.getPushChannels(),
                null);
    }
}
