package com.q2.q2_2fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.google.gson.JsonObject;
import com.q2.push.PushTestBase;
import com.q2.q2_2fa.userauthorization.ExplanationActivity;
import com.q2.q2_2fa.userauthorization.NotificationResultReceiver;
import com.q2.q2_2fa.userauthorization.UserAuthorizationActivity;
import com.q2.q2_ui_components.R;
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sac.SacPushService;

@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest extends PushTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every answer below must echo this code, session guid and the device_id from the data map.
     */
    private final Q2RemoteMessage message = new Q2RemoteMessage("SAC_VIA_PUSH", "Sign-in request",
            "Allow the sign-in from Firefox on Linux?", Map.of("device_id", "device-7"), "android",
            "SAC_NOTIFY_CH", "PRIORITY_MAX", "SAC_ACTIVITY", "481516", "guid-42");

    /**
     * Waits up to 5 s for the next answer the backend received; null means none arrived in time.
     */
    private void assertAnswer(String code, String guid, String device, boolean authorized) throws Exception {
        JsonObject answer = backend.takePushSacAnswer(5000);
        assertNotNull("no answer reached the server", answer);
        assertEquals(code, answer.get("authenticationCode").getAsString());
        assertEquals(guid, answer.get("sessionGuid").getAsString());
        assertEquals(device, answer.get("deviceId").getAsString());
        assertEquals(authorized, answer.get("authorized").getAsBoolean());
    }

    private UserAuthorizationActivity start(Intent intent) {
        return Robolectric.buildActivity(UserAuthorizationActivity.class, intent).setup().get();
    }

    @Test
    public void authorizationScreenShowsTheMessageSendsEachAnswerAndExplains() throws Exception {
        Intent intent = UserAuthorizationActivity.Companion.createIntent(app, message);
        UserAuthorizationActivity activity = start(intent);
        assertEquals(message.getBody(), activity.<android.widget.TextView>findViewById(R.id.body_text).getText().toString());
        assertEquals(0xFF2E7D32, activity.<android.widget.Button>findViewById(R.id.explain_button).getCurrentTextColor());

        // Each answer finishes the screen and sends authorized true or false, so a new activity is
        // started for every answer.
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(activity.isFinishing());
        assertAnswer("481516", "guid-42", "device-7", true);

        activity = start(intent);
        activity.findViewById(R.id.deny_button).performClick();
        assertTrue(activity.isFinishing());
        assertAnswer("481516", "guid-42", "device-7", false);

        activity = start(intent);
        activity.findViewById(R.id.explain_button).performClick();
        assertEquals(ExplanationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainStringExtrasBuildTheMessageWithDefaults() throws Exception {
        // Without a parcelled message, one is built from plain extras. An empty channel_id falls
        // back to SAC_NOTIFY_CH, the priority defaults to PRIORITY_MAX and the title to empty.
        Intent intent = new Intent(app, UserAuthorizationActivity.class)
                .putExtra("body", "Allow it?").putExtra("authentication_code", "1234")
                .putExtra("session_guid", "guid-9").putExtra("device_id", "device-9").putExtra("channel_id", "");
        UserAuthorizationActivity activity = start(intent);
        assertEquals("Allow it?", activity.<android.widget.TextView>findViewById(R.id.body_text).getText().toString());
        // Read by reflection, so this field name must match the activity's.
        Q2RemoteMessage built = ReflectionHelpers.getField(activity, "remoteMessage");
        assertEquals("SAC_NOTIFY_CH", built.getChannelId());
        assertEquals("PRIORITY_MAX", built.getNotificationPriority());
        assertEquals("", built.getTitle());

        activity.findViewById(R.id.deny_button).performClick();
        assertAnswer("1234", "guid-9", "device-9", false);
    }

    @Test
    public void explanationHasTheToolbarAsActionBarAndUpAndCloseFinishIt() {
        // The toolbar serves as action bar with the up arrow shown. Both up and close finish the
        // screen.
        ExplanationActivity activity = Robolectric.buildActivity(ExplanationActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(app.getString(R.string._t_mob_two_factor_auth_header), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ExplanationActivity.class).setup().get();
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    private Notification post() {
        // Consuming the message must post exactly one notification.
        new SacPushService().willConsumeNotification(app, message);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void assertCancelled() {
        // The main looper is idled so the receiver's cancel has run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationActionsReachTheServerAndCancelIt() throws Exception {
        Notification notification = post();
        assertEquals("SAC_NOTIFY_CH", notification.getChannelId());
        // The channel must be registered with the system, not only named on the notification.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("SAC_NOTIFY_CH"));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UserAuthorizationActivity.class.getName(), opened.getComponent().getClassName());

        // Action 0 approves and action 1 denies. Each cancels the notification and sends its
        // answer.
        notification.actions[0].actionIntent.send();
        assertCancelled();
        assertAnswer("481516", "guid-42", "device-7", true);

        post().actions[1].actionIntent.send();
        assertCancelled();
        assertAnswer("481516", "guid-42", "device-7", false);

        // A broadcast with another action still cancels the notification but sends no answer,
        // which the 1 s wait confirms.
        Intent other = shadowOf(post().actions[0].actionIntent).getSavedIntent().setAction("other");
        app.sendBroadcast(other);
        assertCancelled();
        assertNull(backend.takePushSacAnswer(1000));
    }
}
