package com.q2.app.ws.models;

/**
 * The user's answer to a sign-in request sent by push, as the app sends it to the SAC validation
 * endpoint.
 */
public class ValidatePushSacBodyEntity {
    public String authenticationCode;
    public String sessionGuid;
    public String deviceId;
    public boolean authorized;
}
