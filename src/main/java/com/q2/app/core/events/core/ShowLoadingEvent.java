package com.q2.app.core.events.core;

/**
 * One type serves both states; subscribers read isShowLoading to tell which.
 */
public class ShowLoadingEvent {
    private final boolean showLoading;

    public ShowLoadingEvent(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
}
