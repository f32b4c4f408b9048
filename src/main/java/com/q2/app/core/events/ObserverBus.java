package com.q2.app.core.events;

import com.q2.app.core.EventBusIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's access to the default EventBus, which is built once with EventBusIndex so that the
 * indexed subscribers are found by name.
 */
public class ObserverBus {

    /**
     * Built when the class loads, so the default bus is installed the first time ObserverBus is
     * used.
     */
    private static final ObserverBus INSTANCE = new ObserverBus();

    private final EventBus defaultBus;

    private ObserverBus() {
        // installDefaultEventBus throws if a default bus already exists, so EventBus.getDefault
        // must not be called before this class loads.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        defaultBus = EventBus.getDefault();
    }

    public static ObserverBus getInstance() {
        return INSTANCE;
    }

    public void postToDefault(Object event) {
        defaultBus.post(event);
    }

    public void registerToDefault(Object subscriber) {
        defaultBus.register(subscriber);
    }

    public void unregisterFromDefault(Object subscriber) {
        defaultBus.unregister(subscriber);
    }
}
