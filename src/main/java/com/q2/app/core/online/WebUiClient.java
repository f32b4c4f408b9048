package com.q2.app.core.online;

import com.q2.app.core.events.network.WebViewHistoryChangeEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class WebUiClient {
    /**
     * Receives WebViewHistoryChangeEvent only once an instance is registered on the bus.
     */
    @Subscribe
    public void onWebViewHistoryChanged(WebViewHistoryChangeEvent event) {
    }
}
