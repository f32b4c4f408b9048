package com.q2.app.core.managers.login.response;

import android.content.Context;
import android.preference.PreferenceManager;

import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.login.FailedLoginResponseEvent;
import com.q2.app.core.events.login.LoginEvent;
import com.q2.app.core.events.network.WebNavigationEvent;
import com.q2.app.core.utils.Settings;
import com.q2.app.core.utils.login.UserCredentialsHolder;
import com.q2.app.q2_modules.SdkModuleStore;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * What a kind of sign-in (standard, passcode, biometrics) does with the service's answer.
 */
public abstract class LoginResponseBehavior {

    /**
     * Keys in the default shared preferences. Code that reads these values must use the same
     * names.
     */
    public static final String LAST_LOGIN_METHOD = "lastLoginMethod";
    public static final String LAST_USER_NAME = "lastUserName";

    protected final Context mContext;

    protected LoginResponseBehavior(Context context) {
        mContext = context;
    }

    /**
     * Remembers this kind of sign-in as the last one used.
     */
    public abstract void setLastLoginMethodUsed();

    protected void setLastLoginMethodUsed(String method) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(LAST_LOGIN_METHOD, method).apply();
    }

    public void setLastUserName(String username) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(LAST_USER_NAME, username).apply();
    }

    /**
     * Opens the UUX at the initial URL the response gave and tells the SDK lifecycle modules.
     */
    public void onLoginSuccess(JSONObject response, int status, int errorCode, String q2token, String cookies, String username) {
        // A null response, or one without a "data" object, still counts as a success; only the
        // user id is skipped.
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data != null && data.has("userId")) {
            UserCredentialsHolder.getInstance().setUserId(data.optString("userId"));
        }
        // The order is: the success event, then loading the initial UUX URL, then the SDK modules.
        ObserverBus.getInstance().postToDefault(new LoginEvent(LoginEvent.LoginAction.SUCCESS));
        ObserverBus.getInstance().postToDefault(new WebNavigationEvent(Settings.initialUuxUrl,
                WebNavigationEvent.WebNavigationAction.FULLSCREEN_LOAD_NO_FRAG_ACTIONS));
        SdkModuleStore.INSTANCE.lifeCycleModuleOnUserAuthSuccess();
    }

    /**
     * The password has expired (402): the user signs in again with the new one.
     */
    public void reauthenticateCredentialsAfterPasswordChange(String message) {
        ObserverBus.getInstance().postToDefault(new FailedLoginResponseEvent(message));
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // String.valueOf turns a null message into "null", so the modules always get a string.
        SdkModuleStore.INSTANCE.lifeCycleModuleOnUserAuthFailed(String.valueOf(t.getMessage()));
    }
}
