package com.q2.app.core.ui.login;

import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationErrorEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationSuccessEvent;
import com.q2.app.core.events.login.FailedLoginResponseEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class BiometricsCaptureFragment {
    /**
     * Receives these four events only while an instance is registered; every handler is empty, so
     * posting them here has no effect.
     */
    @Subscribe
    public void errorOnAuthentication(BiometricsAuthenticationErrorEvent event) {
    }

    @Subscribe
    public void onFailedLoginResponse(FailedLoginResponseEvent event) {
    }

    @Subscribe
    public void onAuthenticationSuccess(BiometricsAuthenticationSuccessEvent event) {
    }

    @Subscribe
    public void handleThemeRefresh(ThemeRefreshEvent event) {
    }
}
