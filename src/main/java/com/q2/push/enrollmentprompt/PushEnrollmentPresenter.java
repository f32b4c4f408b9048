/*
 * Turns the prompt's accept, decline and resume events into storage writes, interactor calls and
 * view commands. On accept it stores state and channels, picks a device nickname and asks the view
 * for an FCM token. When the token comes back it enables push through a new PushInteractorImpl and
 * reports an int result to the view through onPushInit. Decline disables push and closes the view
 * whatever the outcome.
 */
package com.q2.push.enrollmentprompt;

import android.os.Build;

import com.q2.module_interfaces.PushModuleInterface;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushCredential;
import com.q2.push.interactor.PushInteractor;
import com.q2.push.interactor.PushInteractorImpl;
import com.q2.push.networking.PushWebservice;

public class PushEnrollmentPresenter implements PushEnrollmentContract.Presenter, PushModuleInterface.Listener {

    private PushEnrollmentContract.View view;
    private PushLocalStorage localStorage;
    private PushWebservice webservice;

    PushEnrollmentPresenter(final PushEnrollmentContract.View view,
                            final PushLocalStorage localStorage,
                            final PushWebservice webservice) {
        this.view = view;
        this.localStorage = localStorage;
        this.webservice = webservice;
    }

    @Override
    public void onFcmTokenGenerated(final String fcmToken,
                                    final String deviceNickname,
                                    final String activeUsername,
                                    final PushChannels pushChannels) {
        PushInteractor pushInteractor = new PushInteractorImpl(this.webservice, this.localStorage);
        pushInteractor.enablePush(fcmToken, deviceNickname, activeUsername, pushChannels, new PushInteractor.PushCallBack() {
            @Override
            public void onSuccess() {
                // 0 marks success, with the token and nickname returned to the host and the
                // identifier and message left empty.
                onPushInit(0,
                        fcmToken, deviceNickname, "", "");
            }

            @Override
            public void onFailure(final String message) {
                // The token is still saved locally on failure, yet the host gets code 1 with an
                // empty token and nickname plus the error message.
                localStorage.saveFcmPushToken(fcmToken);
                //success=false, send error message to host
                onPushInit(1, "",
                        "", "", message);
            }
        });
    }

    @Override
    public void onPushAccepted(final boolean pushEnabled, final boolean messageEnabled, final boolean sacEnabled) {
        PushChannels pushChannels = new PushChannels(pushEnabled, messageEnabled, sacEnabled);
        // Push state 1 and the channels are stored before enrollment finishes, so they stay stored
        // even if the later webservice call fails.
        this.localStorage.savePushState(1);
        this.localStorage.savePushChannels(pushChannels);
        String deviceNickname = this.localStorage.getDeviceNickname();
        if (deviceNickname == null) {
            // With no stored nickname, the device model string from Build.MODEL names the device.
            deviceNickname = Build.MODEL;
        }
        this.view.generateFcmToken(deviceNickname, pushChannels);
        // Token generation is asynchronous, so the device push service is started before the
        // token, and any enrollment result, has arrived.
        this.view.startDevicePushService();
    }

    @Override
    public void onPushDenied() {
        this.view.stopDevicePushService(new PushInteractor.PushCallBack() {
            @Override
            public void onSuccess() {
                view.endView();
            }

            @Override
            public void onFailure(final String message) {
                // Failure also closes the view; the message is not shown or returned.
                view.endView();
            }
        });
    }

    @Override
    public void onPushDontAllowPressed() {
        this.view.displayAreYouSureAlert();
    }

    @Override
    public void onPushInit(final int success,
                           final String fcmToken,
                           final String deviceNickname,
                           final String identifier,
                           final String message) {
        // The identifier argument is not used; only the token and nickname go into the credential.
        PushCredential pushCredential = new PushCredential(fcmToken, deviceNickname);
        this.view.notifyPushEnrollmentResult(success, pushCredential, message);
    }

    @Override
    public void onViewInForeground() {
        // Reads channels through a new storage built from the view's context rather than the
        // injected one; assumes getPushChannels returns a non-null object.
        PushChannels pushChannels = new PushLocalStorage(this.view.getViewContext()).getPushChannels();
        view.set2FACheckBox(pushChannels.isSacEnabled());
    }
}
