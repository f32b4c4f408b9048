/*
 * Shows a prompt that asks the user to turn on push notifications, with an optional SAC-via-push
 * checkbox, and passes each choice to a presenter that onCreate builds from local storage and a
 * webservice. Accepting first checks the notification permission on API 33 and above. The
 * presenter then saves state, asks this view for an FCM token and enables the device push service.
 * The token, the username from the launching intent and the channels go back to the presenter for
 * enrollment, and the outcome returns to the caller as result extras before the activity finishes.
 * Declining needs a confirmation, then disables push and closes.
 */
package com.q2.push.enrollmentprompt;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.q2.push.R;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushCredential;
import com.q2.push.interactor.PushInteractor;
import com.q2.push.interactor.PushInteractorImpl;
import com.q2.push.networking.PushWebservice;
import com.q2.push.networking.PushWebserviceImpl;
import com.q2.push.pushservice.PushMessagingService;
import com.q2.q2_ui_components.theme.AppColors;
import com.q2.q2_ui_components.theme.Theme;
import com.q2.q2_ui_components.utils.ButtonTheme;
import com.q2.q2_ui_components.utils.ColorParser;
import com.q2.sdk_interfaces.SdkUtils;
import logging.AppLog;

public class PushEnrollmentActivity extends AppCompatActivity implements PushEnrollmentContract.View {

    private static final String TAG = "PushAcceptanceActivity";

    /**
     * Extra key under which the static getIntent stores the username; generateFcmToken reads it
     * back from the launching intent.
     */
    private static final String ACTIVE_USERNAME = "com.q2.push.enrollmentprompt.active_username";

    private TextView headerText;
    private ImageView closeButton;

    private TextView titleText;
    private TextView point1Text;
    private TextView point2Text;
    private TextView learnMoreText;

    private CheckBox useSacCheckBox;
    private Group sacGroup;

    private Button acceptedButton;
    private Button deniedButton;

    private PushEnrollmentContract.Presenter presenter;
    /**
     * Assigned only on API 33 and above in onCreate, and the accept button launches it only on
     * those versions, so older devices never touch it.
     */
    private ActivityResultLauncher<String> activityResultLauncher;

    /**
     * Callers should start the prompt with this intent so the username extra is present when the
     * token callback reads it.
     */
    public static Intent getIntent(final Context context, final String activeUsername) {
        Intent intent = new Intent(context, PushEnrollmentActivity.class);
        intent.putExtra(ACTIVE_USERNAME, activeUsername);
        return intent;
    }

    private void hide2FAIfDisabled() {
        // GONE removes the whole constraint group, checkbox included, from the layout so it takes
        // no space, rather than leaving a blank area.
        if (!SdkUtils.INSTANCE.isSacViaPushAllowed()) {
            sacGroup.setVisibility(View.GONE);
        }
    }

    private void initAcceptedButtonOnClickedListener() {
        acceptedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check POST_NOTIFICATION runtime permission if SDK version >=33.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                   // The permission result arrives at the callback registered in onCreate, which
                   // continues enrollment only when the permission is granted.
                   activityResultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }  else {
                    // Below API 33, or when the permission is already held, enrollment starts at
                    // once with the push and message channels on and SAC taken from the checkbox.
                    presenter.onPushAccepted(true, true, useSacCheckBox.isChecked());
                }
            }
        });
    }

    private void initCloseButtonListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushEnrollmentActivity.this.endView();
            }
        });
    }

    private void initLearnMoreOnClickedListener() {
        learnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushEnrollmentActivity.this, PushEnrollmentLearnMoreActivity.class);
                // The scene transition bundle animates the switch to the learn-more screen;
                // returning to this screen triggers onResume again.
                startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(PushEnrollmentActivity.this).toBundle()
                );
            }
        });
    }

    private void initDeniedButtonOnClickedListener() {
        deniedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is disabled here; the presenter only asks for the confirmation dialog,
                // and push is turned off from that dialog's positive button.
                presenter.onPushDontAllowPressed();
            }
        });
    }

    private void themeViews() {
        // Theme colors are strings, so each use goes through ColorParser to become a color int.
        AppColors themeColors = Theme.getThemeColors(this);

        headerText.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor));

        titleText.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor));
        point1Text.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor));
        point2Text.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor));
        learnMoreText.setTextColor(ColorParser.getColorFromColorString(themeColors.loginFooterColor));

        deniedButton.setTextColor(ColorParser.getColorFromColorString(themeColors.negativeButtonTextColor));
        ButtonTheme.themeButton(this, deniedButton, themeColors.negativeButtonColor,
                themeColors.negativeButtonTextColor, themeColors.negativeButtonHighlightColor,
                themeColors.negativeButtonColor);

        acceptedButton.setTextColor(ColorParser.getColorFromColorString(themeColors.submitButtonTextColor));
        ButtonTheme.themeButton(this, acceptedButton, themeColors.submitButtonColor,
                themeColors.submitButtonColor, themeColors.submitButtonHighlightColor,
                themeColors.submitButtonDisabledColor);

        // The first matching state set wins, so the checked state gets primaryButtonColor and the
        // empty set, which matches any state, gives checkboxOff; putting the empty set first would
        // make it match always.
        ColorStateList statesCheckboxBackground = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[0]
                },
                new int[]{
                        ColorParser.getColorFromColorString(themeColors.primaryButtonColor),
                        ColorParser.getColorFromColorString(themeColors.checkboxOff)
                }
        );

        useSacCheckBox.setButtonTintList(statesCheckboxBackground);
        useSacCheckBox.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor));
    }

    @Override
    public void displayAreYouSureAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PushEnrollmentActivity.this);
        builder.setMessage(R.string._t_mob_push_decline_alert_body)
                .setTitle(R.string._t_mob_push_decline_alert_title)
                .setNegativeButton(R.string._t_mob_push_decline_alert_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only dismisses the dialog and leaves the prompt open with nothing
                        // changed.
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string._t_mob_push_decline_alert_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The presenter disables push and closes this screen whether the disable
                        // call succeeds or fails.
                        presenter.onPushDenied();
                    }
                });
        builder.show();
    }

    @Override
    public void endView() {
        finish();
    }

    @Override
    public void generateFcmToken(final String deviceNickname, final PushChannels pushChannels) {
        // The token request is asynchronous; the listener runs later, after this method has
        // returned.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    AppLog.d(task.getException(), "Fetching FCM registration token failed");
                }
                String fcmToken = task.getResult();
                // This is the inherited Activity.getIntent(), not the two-argument static factory,
                // so it returns the intent that started this screen.
                String activeUsername = getIntent().getStringExtra(ACTIVE_USERNAME);
                presenter.onFcmTokenGenerated(fcmToken, deviceNickname, activeUsername,
                        pushChannels);

            }
        });
    }

    @Override
    public void notifyPushEnrollmentResult(int success, PushCredential pushCredential, String message) {
        // The success value is an int from the presenter, 0 for success and 1 for failure, so the
        // caller must read the success_status extra rather than the result code.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.q2.module_interfaces.push.success_status", success);
        resultIntent.putExtra("com.q2.module_interfaces.push.fcm_token", pushCredential.getFcmToken());
        resultIntent.putExtra("com.q2.module_interfaces.push.device_nickname", pushCredential.getDeviceNickname());
        resultIntent.putExtra("com.q2.module_interfaces.push.error_message", message);
        // RESULT_OK is set for both outcomes; only the extras tell them apart.
        setResult(RESULT_OK, resultIntent);
        endView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_enrollment_prompt);

        headerText = findViewById(R.id.push_enrollment_header);
        closeButton = findViewById(R.id.push_enrollment__close_button);

        titleText = findViewById(R.id.push_enrollment_title);
        point1Text = findViewById(R.id.push_enrollment_point_1_text);
        point2Text = findViewById(R.id.push_enrollment_point_2_text);
        learnMoreText = findViewById(R.id.push_enrollment_learn_more_text);

        useSacCheckBox = findViewById(R.id.push_enrollment_sac_checkbox);
        sacGroup = findViewById(R.id.sac_group);

        acceptedButton = findViewById(R.id.push_enrollment_allow_button);
        deniedButton = findViewById(R.id.push_enrollment_deny_button);

        PushLocalStorage pushLocalStorage = new PushLocalStorage(this);
        PushWebservice pushWebservice = new PushWebserviceImpl();
        // The presenter is created before any listener is wired and before onResume, both of which
        // call into it.
        presenter = new PushEnrollmentPresenter(this, pushLocalStorage, pushWebservice);

        themeViews();
        hide2FAIfDisabled();

        initCloseButtonListener();
        initLearnMoreOnClickedListener();
        initAcceptedButtonOnClickedListener();
        initDeniedButtonOnClickedListener();

        // registerForActivityResult must be called before the activity is started, which is why it
        // runs here in onCreate and not in the click handler.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        // When the permission is refused, no call is made and the prompt stays
                        // open.
                        presenter.onPushAccepted(true, true, useSacCheckBox.isChecked());
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the learn-more screen, so the
        // checkbox follows the channels in storage.
        presenter.onViewInForeground();
    }

    @Override
    public void set2FACheckBox(final boolean sacEnabled) {
        useSacCheckBox.setChecked(sacEnabled);
    }

    @Override
    public void startDevicePushService() {
        // Enabling is delegated to a static helper on the messaging service class, with this
        // activity as the context.
        PushMessagingService.setComponentEnabledSettings(this);
    }

    @Override
    public void stopDevicePushService(final PushInteractor.PushCallBack pushCallback) {
        // Disabling builds its own webservice and storage rather than using the presenter's, then
        // reports through the callback it was given.
        PushWebservice pushWebservice = new PushWebserviceImpl();
        PushLocalStorage pushLocalStorage = new PushLocalStorage(this);
        new PushInteractorImpl(pushWebservice, pushLocalStorage).disablePush(pushCallback);
    }

    @Override
    public Context getViewContext() {
        // Used by the presenter to create local storage from this activity's context.
        return PushEnrollmentActivity.this;
    }
}
