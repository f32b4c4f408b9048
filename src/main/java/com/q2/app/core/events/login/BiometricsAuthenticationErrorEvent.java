package com.q2.app.core.events.login;

public class BiometricsAuthenticationErrorEvent {
    private final String message;

    /**
     * The message is kept as given; nothing checks or changes it.
     */
    public BiometricsAuthenticationErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
