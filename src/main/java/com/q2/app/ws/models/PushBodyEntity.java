package com.q2.app.ws.models;

/**
 * A push target as the app sends it to the push endpoints.
 */
public class PushBodyEntity {
    public String deviceString;
    public boolean enabled;
    public String gcmToken;
    public String nickname;
    /**
     * These three flags match PushChannels: account alerts, security alerts and SAC.
     */
    public boolean useForAlerts;
    public boolean useForSecAlerts;
    public boolean useForSAC;
}
