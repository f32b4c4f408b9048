package com.q2.app.core.events.mrdc;

/**
 * The result of sending a deposit with its check images.
 */
public class ImageProcessingResultEvent {
    private final boolean success;
    private final String message;

    /**
     * Outcome and message are set together and never change after construction.
     */
    public ImageProcessingResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
