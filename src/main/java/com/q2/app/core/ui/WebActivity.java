package com.q2.app.core.ui;

import com.q2.app.core.events.login.BiometricsLoginEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class WebActivity {
    /**
     * Receives BiometricsLoginEvent only once an instance is registered on the bus.
     */
    @Subscribe
    public void onNonNativeTouchLogin(BiometricsLoginEvent event) {
    }
}
