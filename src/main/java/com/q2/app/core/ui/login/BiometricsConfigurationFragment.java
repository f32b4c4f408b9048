package com.q2.app.core.ui.login;

import com.q2.app.core.events.core.ThemeRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class BiometricsConfigurationFragment {
    /**
     * Does nothing even when registered, so a theme refresh leaves this class unchanged.
     */
    @Subscribe
    public void handleThemeRefresh(ThemeRefreshEvent event) {
    }
}
