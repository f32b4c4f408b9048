package com.q2.module_interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The push module as the app reaches it through MobModuleStore.
 */
public interface PushModuleInterface {

    /**
     * In PushModule, null when no token has been saved.
     */
    String getFCMToken(Context context);

    /**
     * requestCode is the code the enrollment prompt's result comes back under in the activity.
     */
    void pushInitializationOnAppLaunch(Activity activity, int requestCode, String username);

    /** Told how push enrolment ended: success 0 on enrolment, 1 on failure. */
    interface Listener {
        void onPushInit(int success, String fcmToken, String deviceNickname, String identifier, String message);
    }
}
