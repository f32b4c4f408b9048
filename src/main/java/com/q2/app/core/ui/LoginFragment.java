package com.q2.app.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.ShowLoadingEvent;
import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationErrorEvent;
import com.q2.app.core.events.login.FailedLoginResponseEvent;
import com.q2.app.core.events.login.LoginEvent;
import com.q2.app.core.events.login.PINValidatedEvent;
import com.q2.app.core.events.login.PinLoginFailureEvent;
import com.q2.app.core.events.login.ShowStandardLoginEvent;
import com.q2.app.core.managers.login.LoginManager;
import com.q2.app.core.managers.login.response.StandardLoginResponseBehavior;
import com.q2.app.core.utils.login.BiometricsAuthentication;
import com.q2.app.core.views.LoginView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The sign-in screen: a LoginView with user name, password and the sign-in button, and the
 * message of a failed sign-in.
 */
public class LoginFragment extends Fragment {

    private LoginView mLoginView;
    private EditText mUsername;
    private EditText mPassword;
    private TextView mError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so handlers can run while no view
        // exists; those that touch views rely on onCreateView having run.
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoginView = (LoginView) inflater.inflate(R.layout.fragment_login, container, false);
        mUsername = mLoginView.findViewById(R.id.loginUsername);
        mPassword = mLoginView.findViewById(R.id.loginPassword);
        mError = mLoginView.findViewById(R.id.loginError);
        mLoginView.findViewById(R.id.loginButton).setOnClickListener(view -> signIn());
        return mLoginView;
    }

    @Override
    public void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDestroy();
    }

    private void signIn() {
        // Only the user name is trimmed; spaces in a password are kept as typed.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        // The error from an earlier attempt is hidden before the new attempt starts.
        mError.setVisibility(View.GONE);
        // MainActivity shows the loading view; a LoginEvent or a failed response hides it again.
        ObserverBus.getInstance().postToDefault(new ShowLoadingEvent(true));
        new LoginManager(requireActivity(), new StandardLoginResponseBehavior(requireActivity()),
                username, password).loginUser();
    }

    private void showError(final String message) {
        // Bus handlers run on the posting thread, which may not be the main thread, so views are
        // changed on the UI thread.
        requireActivity().runOnUiThread(() -> {
            mError.setText(message);
            mError.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Tells the user, when the system is down for maintenance.
     */
    public void showDialog(final boolean isSystemMaintenance) {
        if (isSystemMaintenance) {
            requireActivity().runOnUiThread(() -> new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string._t_mob_system_maintenance)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        }
    }

    @Subscribe
    public void handleThemeRefresh(ThemeRefreshEvent event) {
    }

    @Subscribe
    public void showStandardLogin(ShowStandardLoginEvent event) {
    }

    /**
     * The password is not kept on the screen once a sign-in has ended.
     */
    @Subscribe
    public void loggedOff(LoginEvent event) {
        // Runs for every LoginEvent, success or failure, just as onLoginEvent does.
        requireActivity().runOnUiThread(() -> mPassword.setText(""));
    }

    @Subscribe
    public void onPinLoginFailure(PinLoginFailureEvent event) {
    }

    /**
     * The kept biometric credentials no longer sign in, so they are dropped and the user signs in
     * with the password.
     */
    @Subscribe
    public void onTouchLoginAfterPasswordChange(BiometricsAuthenticationErrorEvent event) {
        new BiometricsAuthentication(requireActivity()).removeAuthenticatedTouchUser();
        showError(event.getMessage());
    }

    @Subscribe
    public void onFailedLoginResponseEvent(FailedLoginResponseEvent event) {
        // A failed response ends the attempt, so the loading view shown by signIn is hidden here.
        ObserverBus.getInstance().postToDefault(new ShowLoadingEvent(false));
        showError(event.getMessage());
    }

    /**
     * A sign-in that failed without a message of its own (a blocked one) shows the generic one.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Only FAILED shows a message; on success this screen changes nothing apart from loggedOff
        // clearing the password.
        if (event.getAction() == LoginEvent.LoginAction.FAILED) {
            showError(getString(R.string._t_mob_android_login_generic_error));
        }
    }

    @Subscribe
    public void onPINValidated(PINValidatedEvent event) {
    }
}
