package com.q2.app.core.utils;

/**
 * State of the UUX web app as the native side sees it.
 */
public class UUXLifeCycle {

    private static final UUXLifeCycle INSTANCE = new UUXLifeCycle();

    /**
     * Volatile, so a value set on one thread is seen by the next read on any other; nothing else
     * is locked.
     */
    private volatile boolean loginTimedOut;
    private volatile boolean javascriptLoadedFully;

    public static UUXLifeCycle getInstance() {
        return INSTANCE;
    }

    public void setLoginTimedOut(boolean loginTimedOut) {
        this.loginTimedOut = loginTimedOut;
    }

    public void setJavascriptLoadedFully(boolean javascriptLoadedFully) {
        this.javascriptLoadedFully = javascriptLoadedFully;
    }

    public boolean isJavascriptLoadedFully() {
        return javascriptLoadedFully;
    }
}
