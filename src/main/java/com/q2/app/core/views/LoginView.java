package com.q2.app.core.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.login.RememberUserEvent;
import com.q2.app.core.utils.login.UserCredentialsHolder;

import org.greenrobot.eventbus.Subscribe;

/**
 * The sign-in form: user name, password and the sign-in button. It remembers the user name of a
 * successful sign-in and fills it in next time.
 */
public class LoginView extends LinearLayout {

    private static final String PREFERENCES = "login_view";
    private static final String REMEMBERED_USER = "rememberedUser";

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EditText username = findViewById(R.id.loginUsername);
        // An empty string, not null, when nobody has been remembered, so the field starts blank.
        username.setText(getPreferences().getString(REMEMBERED_USER, ""));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached view gets no events and the bus does not
        // hold it.
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onRememberUserEvent(RememberUserEvent event) {
        // If the holder's user name is null, putString removes the key and the field starts empty
        // next time.
        getPreferences().edit().putString(REMEMBERED_USER, UserCredentialsHolder.getInstance().getUsername()).apply();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
