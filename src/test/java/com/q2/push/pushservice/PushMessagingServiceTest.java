package com.q2.push.pushservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.q2.push.PushTestBase;
import com.q2.push.data.model.PushChannels;
import com.q2.push.interactor.PushInteractorImpl;
import com.q2.push.networking.PushWebserviceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest extends PushTestBase {
    /**
     * JUnit builds a new instance per test, so each test gets its own service.
     */
    private final PushMessagingService service = Robolectric.setupService(PushMessagingService.class);

    /**
     * Carries both data keys and gcm.n notification keys. The tag picks how the message is
     * handled.
     */
    private static RemoteMessage message(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("body", "Approve sign-in?");
        bundle.putString("session_guid", "s-1");
        bundle.putString("gcm.n.title", "Alert");
        bundle.putString("gcm.n.body", "Low balance");
        return new RemoteMessage(bundle);
    }

    @Test
    public void newTokenUpdatesTheServerOnlyWhenEnrolled() throws Exception {
        // Before enrollment, a new token is neither stored nor sent.
        service.onNewToken("token-0");
        assertNull(storage.getFcmPushToken());
        new PushInteractorImpl(new PushWebserviceImpl(), storage)
                .enablePush("token-1", "Phone", "alice", new PushChannels(true, true, true), callBack);
        await(() -> outcome != null);

        // Once enrolled, a new token is sent to the server asynchronously, hence the wait.
        service.onNewToken("token-2");
        await(() -> "token-2".equals(serverTarget().gcmToken));
    }

    @Test
    public void messagesNotifyOnlyWhenEnrolledAndSacGoesToTwoFactor() {
        var notifications = shadowOf(service.getSystemService(NotificationManager.class));
        // With no push state saved, messages post nothing.
        service.onMessageReceived(message("ALERT"));
        assertEquals(0, notifications.size());

        storage.savePushState(1);
        service.onMessageReceived(message("ALERT"));
        // The gcm.n title and body win over the data body, and the channel id is the package name.
        Notification notification = notifications.getNotification(0);
        assertEquals("Alert", shadowOf(notification).getContentTitle());
        assertEquals("Low balance", shadowOf(notification).getContentText());
        assertEquals(service.getPackageName(), notification.getChannelId());

        Bundle dataOnly = new Bundle();
        dataOnly.putString("title", "Deposit");
        dataOnly.putString("body", "Check received");
        // A data-only message falls back to its title and body keys. It is posted under the same
        // id, so it replaces the first notification.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals("Check received", shadowOf(notifications.getNotification(0)).getContentText());

        // SAC_VIA_PUSH goes to SAC_NOTIFY_CH with the data body as its text.
        service.onMessageReceived(message("SAC_VIA_PUSH"));
        assertTrue(notifications.getAllNotifications().stream().anyMatch(n ->
                "SAC_NOTIFY_CH".equals(n.getChannelId()) && "Approve sign-in?".equals(shadowOf(n).getContentText())));
    }
}
