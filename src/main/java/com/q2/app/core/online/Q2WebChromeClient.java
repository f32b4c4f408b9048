package com.q2.app.core.online;

import com.q2.app.core.events.core.PermissionsResultEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class Q2WebChromeClient {
    /**
     * An empty handler, so a PermissionsResultEvent does nothing here.
     */
    @Subscribe
    public void receivedPermissionsEvent(PermissionsResultEvent event) {
    }
}
