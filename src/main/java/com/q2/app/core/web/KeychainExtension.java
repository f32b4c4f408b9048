package com.q2.app.core.web;

import com.q2.app.core.events.login.BiometricsAuthenticationErrorEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationSuccessEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class KeychainExtension {
    @Subscribe
    public void onTouchAuthenticationSuccess(BiometricsAuthenticationSuccessEvent event) {
    }

    @Subscribe
    public void onTouchAuthenticationFailure(BiometricsAuthenticationErrorEvent event) {
    }
}
