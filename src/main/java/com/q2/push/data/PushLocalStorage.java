package com.q2.push.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushRegistration;

import java.util.UUID;

/**
 * Keeps the device's push registration in SharedPreferences. Push state: 1 on, 2 off, 3 deleted,
 * 0 when the user has not decided yet.
 */
public class PushLocalStorage {

    /**
     * Also the default for an absent state, so a fresh install counts as undecided.
     */
    public static final int PUSH_STATE_UNSET = 0;

    /**
     * Renaming this file or any key below orphans the values already saved on devices.
     */
    private static final String PREFERENCES = "com.q2.push.data.push_local_storage";

    private static final String PUSH_STATE = "push_state";
    private static final String ACTIVE_USERNAME = "active_username";
    private static final String ACTIVE_USER_ID = "active_user_id";
    private static final String FCM_PUSH_TOKEN = "fcm_push_token";
    private static final String DEVICE_NICKNAME = "device_nickname";
    private static final String ACCOUNT_ALERTS_ENABLED = "account_alerts_enabled";
    private static final String SEC_ALERTS_ENABLED = "sec_alerts_enabled";
    private static final String SAC_ENABLED = "sac_enabled";
    private static final String SYNC_TIME = "sync_time";
    private static final String PUSH_DEVICE_ID = "push_device_id";

    private final SharedPreferences preferences;

    public PushLocalStorage(final Context context) {
        // The application context, so holding this object never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getPushState() {
        return preferences.getInt(PUSH_STATE, PUSH_STATE_UNSET);
    }

    public void savePushState(final int pushState) {
        // apply writes to disk in the background; the in-memory value is seen by the next read at
        // once.
        preferences.edit().putInt(PUSH_STATE, pushState).apply();
    }

    public String getActiveUsername() {
        return preferences.getString(ACTIVE_USERNAME, null);
    }

    public void saveActiveUsername(final String activeUsername) {
        preferences.edit().putString(ACTIVE_USERNAME, activeUsername).apply();
    }

    public int getActiveUserID() {
        // -1 when no user id has been saved.
        return preferences.getInt(ACTIVE_USER_ID, -1);
    }

    public void saveActiveID(final int activeUserID) {
        preferences.edit().putInt(ACTIVE_USER_ID, activeUserID).apply();
    }

    public String getFcmPushToken() {
        // Null when no token has been saved.
        return preferences.getString(FCM_PUSH_TOKEN, null);
    }

    public void saveFcmPushToken(final String fcmPushToken) {
        preferences.edit().putString(FCM_PUSH_TOKEN, fcmPushToken).apply();
    }

    public String getDeviceNickname() {
        // Null when no nickname has been saved.
        return preferences.getString(DEVICE_NICKNAME, null);
    }

    public void saveDeviceNickname(final String deviceNickname) {
        preferences.edit().putString(DEVICE_NICKNAME, deviceNickname).apply();
    }

    /**
     * Never null: with nothing saved every channel is off.
     */
    public PushChannels getPushChannels() {
        return new PushChannels(preferences.getBoolean(ACCOUNT_ALERTS_ENABLED, false),
                preferences.getBoolean(SEC_ALERTS_ENABLED, false),
                preferences.getBoolean(SAC_ENABLED, false));
    }

    /**
     * A null value clears the saved channels.
     */
    public void savePushChannels(final PushChannels pushChannels) {
        if (pushChannels == null) {
            // All three keys go in one edit, so they are removed together.
            preferences.edit().remove(ACCOUNT_ALERTS_ENABLED).remove(SEC_ALERTS_ENABLED).remove(SAC_ENABLED).apply();
            return;
        }
        // One edit, so the three flags are stored together and a read never sees a mix of old and
        // new.
        preferences.edit()
                .putBoolean(ACCOUNT_ALERTS_ENABLED, pushChannels.isAccountAlertsEnabled())
                .putBoolean(SEC_ALERTS_ENABLED, pushChannels.isSecAlertsEnabled())
                .putBoolean(SAC_ENABLED, pushChannels.isSacEnabled())
                .apply();
    }

    public long getSyncTime() {
        // 0 when no sync time has been saved.
        return preferences.getLong(SYNC_TIME, 0);
    }

    public void saveSyncDate(final long syncTime) {
        preferences.edit().putLong(SYNC_TIME, syncTime).apply();
    }

    /**
     * The id this device's push target has on the server, made once and kept.
     */
    public String getPushDeviceID() {
        String pushDeviceID = preferences.getString(PUSH_DEVICE_ID, null);
        if (pushDeviceID == null) {
            // A random UUID string of 36 characters; it is saved, so later calls in this install
            // return the same id.
            pushDeviceID = UUID.randomUUID().toString();
            preferences.edit().putString(PUSH_DEVICE_ID, pushDeviceID).apply();
        }
        return pushDeviceID;
    }

    public PushRegistration getSavedPushRegistration() {
        // A snapshot: each value is read now, so later saves do not change the returned object.
        return new PushRegistration(getPushState(), getActiveUsername(), getActiveUserID(), getFcmPushToken(),
                getDeviceNickname(), getPushChannels(), getSyncTime());
    }
}
