package com.q2.app.core.web;

import com.q2.app.core.events.core.DrawerEvent;
import com.q2.app.core.events.nav.CloseSubViewEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class MenuExtension {
    /**
     * The method name is free; EventBus matches handlers by their single parameter's event type.
     */
    @Subscribe
    public void onEvent(DrawerEvent event) {
    }

    @Subscribe
    public void onShowSubViewEvent(ShowSubViewEvent event) {
    }

    @Subscribe
    public void onCloseSubViewEvent(CloseSubViewEvent event) {
    }
}
