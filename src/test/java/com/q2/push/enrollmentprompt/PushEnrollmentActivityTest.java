package com.q2.push.enrollmentprompt;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.q2.backend.MobileWsBackend;
import com.q2.push.PushTestBase;
import com.q2.push.R;
import com.q2.push.data.model.PushChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushEnrollmentActivityTest extends PushTestBase {

    private Activity start() {
        return Robolectric.buildActivity(PushEnrollmentActivity.class,
                PushEnrollmentActivity.getIntent(RuntimeEnvironment.getApplication(), "alice")).setup().get();
    }

    private Intent result(Activity activity) throws Exception {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void acceptEnablesPushOnTheServerAndReturnsTheCredential() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        Activity activity = start();
        assertEquals(Color.parseColor("#212121"), ((TextView) activity.findViewById(R.id.push_enrollment_header)).getCurrentTextColor());
        activity.findViewById(R.id.push_enrollment_sac_checkbox).performClick();
        activity.findViewById(R.id.push_enrollment_allow_button).performClick();

        Intent result = result(activity);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(0, result.getIntExtra("com.q2.module_interfaces.push.success_status", -1));
        assertEquals(token, result.getStringExtra("com.q2.module_interfaces.push.fcm_token"));
        assertEquals(token, serverTarget().gcmToken);
        assertTrue(serverTarget().enabled && serverTarget().useForSAC);
        assertEquals("alice", storage.getActiveUsername());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new android.content.ComponentName(activity, com.q2.push.pushservice.PushMessagingService.class)));
    }

    @Test
    public void acceptAsksForNotificationsAndAServerFailureReturnsItsMessage() throws Exception {
        sacAllowed = false;
        backend.route("POST", "/mobilews/push", request -> new MobileWsBackend.Reply(500, "down"));
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.push_enrollment_sac_checkbox).getVisibility());
        activity.findViewById(R.id.push_enrollment_allow_button).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertEquals(0, storage.getPushState());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent result = result(activity);
        assertEquals(1, result.getIntExtra("com.q2.module_interfaces.push.success_status", -1));
        assertEquals("down", result.getStringExtra("com.q2.module_interfaces.push.error_message"));
        assertEquals(1, storage.getPushState());
    }

    @Test
    public void denyConfirmedDisablesPush() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.push_enrollment_deny_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertEquals(2, storage.getPushState());
    }

    @Test
    public void resumeShowsStoredSacChoiceAndLearnMoreAndCloseWork() throws Exception {
        storage.savePushChannels(new PushChannels(true, true, true));
        Activity activity = start();
        assertTrue(((CheckBox) activity.findViewById(R.id.push_enrollment_sac_checkbox)).isChecked());
        activity.findViewById(R.id.push_enrollment_learn_more_text).performClick();
        assertEquals(PushEnrollmentLearnMoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.push_enrollment__close_button).performClick();
        assertTrue(activity.isFinishing());

        Activity learnMore = Robolectric.setupActivity(PushEnrollmentLearnMoreActivity.class);
        learnMore.findViewById(R.id.push_learn_more_back_button).performClick();
        assertTrue(learnMore.isFinishing());
        learnMore = Robolectric.setupActivity(PushEnrollmentLearnMoreActivity.class);
        shadowOf(learnMore).clickMenuItem(android.R.id.home);
        assertTrue(learnMore.isFinishing());
    }
}
