package com.q2.push;

import android.app.Activity;
import android.content.Context;

import com.q2.module_interfaces.PushModuleInterface;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.enrollmentprompt.PushEnrollmentActivity;
import com.q2.push.interactor.PushInteractorImpl;
import com.q2.push.networking.PushWebserviceImpl;

/**
 * The push module as the app core finds it under ModuleTypes.PUSH.
 */
public class PushModule implements PushModuleInterface {

    @Override
    public String getFCMToken(final Context context) {
        // Only reads the saved token; returns null when none has been saved.
        return new PushLocalStorage(context).getFcmPushToken();
    }

    /**
     * A user who has not yet accepted or declined push is shown the enrollment prompt; otherwise
     * the device's push registration is synced with the server.
     */
    @Override
    public void pushInitializationOnAppLaunch(final Activity activity, final int requestCode, final String username) {
        // PushLocalStorage keeps the application context, not this activity.
        PushLocalStorage localStorage = new PushLocalStorage(activity);
        if (localStorage.getPushState() == PushLocalStorage.PUSH_STATE_UNSET) {
            // The prompt's result comes back to the activity's onActivityResult under requestCode.
            activity.startActivityForResult(PushEnrollmentActivity.getIntent(activity, username), requestCode);
        } else {
            // A null callback: the outcome of the sync is not reported to the caller.
            new PushInteractorImpl(new PushWebserviceImpl(), localStorage).syncPush(username, null);
        }
    }
}
