package com.q2.app.core.events.network;

/**
 * Asks MainActivity to load a path of the UUX in its web view.
 */
public class WebNavigationEvent {

    public enum WebNavigationAction {
        FULLSCREEN_LOAD_NO_FRAG_ACTIONS
    }

    private final String path;
    private final WebNavigationAction action;

    public WebNavigationEvent(String path, WebNavigationAction action) {
        this.path = path;
        this.action = action;
    }

    public String getPath() {
        return path;
    }

    public WebNavigationAction getAction() {
        return action;
    }
}
