package com.q2.push.enrollmentprompt;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.q2.backend.MobileWsBackend;
import com.q2.push.PushModule;
import com.q2.push.PushTestBase;
import com.q2.push.R;
import com.q2.push.data.model.PushChannels;
import com.q2.push.pushservice.PushMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushEnrollmentActivityTest extends PushTestBase {
    /**
     * Prefix shared by the keys of the result extras.
     */
    private static final String EXTRA = "com.q2.module_interfaces.push.";

    private Activity start() {
        return Robolectric.buildActivity(PushEnrollmentActivity.class,
                PushEnrollmentActivity.getIntent(RuntimeEnvironment.getApplication(), "alice")).setup().get();
    }

    /**
     * Waits for the prompt to finish. RESULT_OK is expected even when enrollment fails, because
     * success_status carries the outcome (0 success, 1 failure below).
     */
    private Intent result(Activity activity) throws Exception {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void moduleOpensThePromptWhoseAcceptEnablesPushThenSyncs() throws Exception {
        // Granted up front, so accepting enrolls without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        Activity host = Robolectric.setupActivity(Activity.class);
        // With nothing enrolled yet, launching starts the prompt for result, and the prompt is
        // built from that started intent.
        new PushModule().pushInitializationOnAppLaunch(host, 7, "alice");
        Activity activity = Robolectric.buildActivity(PushEnrollmentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(0xFF212121, ((TextView) activity.findViewById(R.id.push_enrollment_header)).getCurrentTextColor());
        // Ticking the SAC box makes the new target usable for SAC.
        activity.findViewById(R.id.push_enrollment_sac_checkbox).performClick();
        activity.findViewById(R.id.push_enrollment_allow_button).performClick();

        Intent result = result(activity);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(0, result.getIntExtra(EXTRA + "success_status", -1));
        assertEquals(token, result.getStringExtra(EXTRA + "fcm_token"));
        assertEquals(token, serverTarget().gcmToken);
        assertTrue(serverTarget().enabled && serverTarget().useForSAC);
        assertEquals("alice", storage.getActiveUsername());
        // 1 is COMPONENT_ENABLED_STATE_ENABLED: enrolling switches the messaging service on.
        assertEquals(1, activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(activity, PushMessagingService.class)));
        assertEquals(token, new PushModule().getFCMToken(host));

        // Once enrolled, a second launch syncs instead of prompting. The changed nickname reaches
        // the server and no activity is started.
        storage.saveDeviceNickname("Mine");
        new PushModule().pushInitializationOnAppLaunch(host, 7, "alice");
        await(() -> "Mine".equals(serverTarget().nickName));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void acceptAsksPermissionAndReturnsAServerFailure() throws Exception {
        // With SAC via push not allowed, the SAC checkbox is hidden.
        sacAllowed = false;
        // Target creation answers 500 so the failure result can be checked.
        backend.route("POST", "/mobilews/push", request -> new MobileWsBackend.Reply(500, "down"));
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.push_enrollment_sac_checkbox).getVisibility());
        activity.findViewById(R.id.push_enrollment_allow_button).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED and leaves the push state at 0. The later 0 is
        // PERMISSION_GRANTED and goes on to enroll.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(0, storage.getPushState());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

        Intent result = result(activity);
        assertEquals(1, result.getIntExtra(EXTRA + "success_status", -1));
        // The server's reply body becomes error_message.
        assertEquals("down", result.getStringExtra(EXTRA + "error_message"));
    }

    @Test
    public void denyResumeLearnMoreAndClose() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.push_enrollment_deny_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertEquals(2, storage.getPushState());

        // Saved channels pre-tick the SAC checkbox the next time the prompt opens.
        storage.savePushChannels(new PushChannels(true, true, true));
        activity = start();
        assertTrue(((CheckBox) activity.findViewById(R.id.push_enrollment_sac_checkbox)).isChecked());
        activity.findViewById(R.id.push_enrollment_learn_more_text).performClick();
        assertEquals(PushEnrollmentLearnMoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.push_enrollment__close_button).performClick();
        assertTrue(activity.isFinishing());

        // The learn-more screen finishes both from its back button and from the home item.
        Activity learnMore = Robolectric.setupActivity(PushEnrollmentLearnMoreActivity.class);
        learnMore.findViewById(R.id.push_learn_more_back_button).performClick();
        assertTrue(learnMore.isFinishing());
        learnMore = Robolectric.setupActivity(PushEnrollmentLearnMoreActivity.class);
        shadowOf(learnMore).clickMenuItem(android.R.id.home);
        assertTrue(learnMore.isFinishing());
    }
}
