package com.q2.app.core.events.core;

import android.webkit.ValueCallback;

/**
 * A script for the UUX web view; its result goes to the callback, which may be null.
 */
public class RunJavascriptEvent {
    private final String script;
    private final ValueCallback<String> callback;

    /**
     * Both fields are final, so every subscriber of one event gets the same script and callback.
     */
    public RunJavascriptEvent(String script, ValueCallback<String> callback) {
        this.script = script;
        this.callback = callback;
    }

    public String getScript() {
        return script;
    }

    public ValueCallback<String> getCallback() {
        return callback;
    }
}
