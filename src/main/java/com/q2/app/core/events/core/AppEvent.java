package com.q2.app.core.events.core;

/**
 * A named app moment with its message, recorded by AppEventManager.
 */
public class AppEvent {
    private final String name;
    private final String message;

    /**
     * Both values are kept as given; neither is checked for null.
     */
    public AppEvent(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
