package com.q2.app.core.managers.appevents;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.q2.app.core.events.core.AppEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each app event posted on the bus as a Bugsnag breadcrumb. CoreApplication creates and
 * registers it at start.
 */
public class AppEventManager {

    @Subscribe
    public void handleEvent(AppEvent event) {
        // Each event gets a new map, so metadata never carries over from one breadcrumb to the
        // next.
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("message", event.getMessage());
        // LOG type keeps these apart from the USER breadcrumbs that analytics events leave.
        Bugsnag.leaveBreadcrumb(event.getName(), metadata, BreadcrumbType.LOG);
    }
}
