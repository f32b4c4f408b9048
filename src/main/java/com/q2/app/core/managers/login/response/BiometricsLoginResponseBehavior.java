package com.q2.app.core.managers.login.response;

import android.content.Context;

import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.login.BiometricsAuthenticationErrorEvent;
import com.q2.app.core.utils.login.BiometricsAuthentication;
import com.q2.app.core.utils.login.UserCredentialsHolder;

import org.json.JSONObject;

/**
 * Sign-in with the credentials kept for biometrics. On enrolment the credentials are kept once
 * they have signed in.
 */
public class BiometricsLoginResponseBehavior extends LoginResponseBehavior {

    private final boolean mEnrolling;

    public BiometricsLoginResponseBehavior(Context context, boolean enrolling) {
        super(context);
        mEnrolling = enrolling;
    }

    @Override
    public void setLastLoginMethodUsed() {
        // This is the LAST_LOGIN_METHOD value after any biometric sign-in.
        setLastLoginMethodUsed("touchID");
    }

    @Override
    public void onLoginSuccess(JSONObject response, int status, int errorCode, String q2token, String cookies, String username) {
        // Only when enrolling. The credentials are stored before the base class posts the success
        // events and navigates.
        if (mEnrolling) {
            UserCredentialsHolder credentials = UserCredentialsHolder.getInstance();
            new BiometricsAuthentication(mContext).storeAuthenticatedTouchUser(credentials.getUsername(), credentials.getPassword());
        }
        super.onLoginSuccess(response, status, errorCode, q2token, cookies, username);
    }

    /**
     * The kept credentials hold the old password, so biometric sign-in fails until the user signs
     * in with the new one.
     */
    @Override
    public void reauthenticateCredentialsAfterPasswordChange(String message) {
        // Posts BiometricsAuthenticationErrorEvent in place of the base class's
        // FailedLoginResponseEvent, so listeners can tell biometric failures apart.
        ObserverBus.getInstance().postToDefault(new BiometricsAuthenticationErrorEvent(message));
    }
}
