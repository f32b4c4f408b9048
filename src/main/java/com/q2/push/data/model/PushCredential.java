package com.q2.push.data.model;

/**
 * The FCM token and device nickname handed back to the host after enrollment.
 */
public class PushCredential {

    private final String fcmToken;
    private final String deviceNickname;

    /**
     * No null check is made, so either value may be null.
     */
    public PushCredential(final String fcmToken, final String deviceNickname) {
        this.fcmToken = fcmToken;
        this.deviceNickname = deviceNickname;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }
}
