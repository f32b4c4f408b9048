package com.q2.push.data.model;

/**
 * The push registration as saved on the device.
 */
public class PushRegistration {

    /**
     * Final public fields, a fixed snapshot; from PushLocalStorage, activeUserID is -1 and
     * syncTime 0 when nothing was saved.
     */
    public final int pushState;
    public final String activeUsername;
    public final int activeUserID;
    public final String fcmToken;
    public final String deviceNickname;
    public final PushChannels pushChannels;
    public final long syncTime;

    public PushRegistration(final int pushState, final String activeUsername, final int activeUserID,
                            final String fcmToken, final String deviceNickname,
                            final PushChannels pushChannels, final long syncTime) {
        this.pushState = pushState;
        this.activeUsername = activeUsername;
        this.activeUserID = activeUserID;
        this.fcmToken = fcmToken;
        this.deviceNickname = deviceNickname;
        this.pushChannels = pushChannels;
        this.syncTime = syncTime;
    }
}
