package com.q2.push.enrollmentprompt;

import android.content.Context;

import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushCredential;
import com.q2.push.interactor.PushInteractor;

/**
 * The enrollment prompt's screen and the presenter that takes its decisions.
 */
public interface PushEnrollmentContract {

    interface View {
        void displayAreYouSureAlert();
        void endView();
        void generateFcmToken(String deviceNickname, PushChannels pushChannels);
        void notifyPushEnrollmentResult(int success, PushCredential pushCredential, String message);
        void set2FACheckBox(boolean sacEnabled);
        void startDevicePushService();
        /**
         * Takes a callback, so the presenter learns whether stopping succeeded or failed.
         */
        void stopDevicePushService(PushInteractor.PushCallBack pushCallback);
        /**
         * Lets the presenter reach a Context without depending on the View's class.
         */
        Context getViewContext();
    }

    interface Presenter {
        void onFcmTokenGenerated(String fcmToken, String deviceNickname, String activeUsername,
                                 PushChannels pushChannels);
        void onPushAccepted(boolean pushEnabled, boolean messageEnabled, boolean sacEnabled);
        void onPushDenied();
        void onPushDontAllowPressed();
        void onViewInForeground();
    }
}
