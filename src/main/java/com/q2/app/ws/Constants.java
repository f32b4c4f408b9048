package com.q2.app.ws;

/**
 * Header values that ServiceBuilder sends with every web service request.
 */
public class Constants {

    public static final String USER_AGENT = "MobileBanking-Android";
    /**
     * Content-Type and Accept both ask for JSON bodies.
     */
    public static final String CONTENT_TYPE = "application/json";
    public static final String ACCEPT_HEADER = "application/json";
}
