package com.q2.app.core.events.network;

/**
 * Asks MainActivity to load a path of the UUX in its web view.
 */
public class WebNavigationEvent {

    public enum WebNavigationAction {
        FULLSCREEN_LOAD_NO_FRAG_ACTIONS
    }

    /**
     * The field is final, so every subscriber of one event sees the same path.
     */
    private final String path;

    public WebNavigationEvent(String path, WebNavigationAction action) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
