package com.q2.app.core.managers.login;

import android.content.Context;

import com.google.gson.JsonObject;
import com.q2.app.core.managers.login.response.LoginResponseBehavior;
import com.q2.app.core.utils.Settings;
import com.q2.app.core.utils.login.UserCredentialsHolder;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;

/**
 * Signs a user in with the service; the response is handled by Q2LoginResponseManager and the
 * given behaviour.
 */
public class LoginManager {

    private final Context mContext;
    private final LoginResponseBehavior mResponseBehavior;
    private final String mUsername;
    private final String mPassword;

    public LoginManager(Context context, LoginResponseBehavior responseBehavior, String username, String password) {
        mContext = context;
        mResponseBehavior = responseBehavior;
        mUsername = username;
        mPassword = password;
    }

    /**
     * Returns at once; the result comes later through Q2LoginResponseManager.
     */
    public void loginUser() {
        // Q2LoginResponseManager takes the user name from the holder when it is built.
        UserCredentialsHolder.getInstance().setUsername(mUsername);
        UserCredentialsHolder.getInstance().setPassword(mPassword);

        JsonObject body = new JsonObject();
        // The user name and password go into the request body as given; neither is checked here.
        body.addProperty("userId", mUsername);
        body.addProperty("password", mPassword);

        ServiceCalls serviceCalls = ServiceBuilder.getMainService().create(ServiceCalls.class);
        // The base URL is read from Settings again for each sign-in, not cached in this class.
        serviceCalls.loginUser(body).enqueue(new Q2LoginResponseManager(mContext, mResponseBehavior,
                Settings.getInstance().getBaseUrl(mContext)));
    }
}
