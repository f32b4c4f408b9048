package com.q2.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings, read once from the settings file shipped in the app's assets, and the few
 * values the app keeps for itself.
 */
public class Settings {

    private static final String TAG = "Settings";
    private static final String SETTINGS_FILE = "settings.json";
    private static final String PREFERENCES = "q2_settings";
    private static final String ALLOW_SAC_VIA_PUSH = "allowSacViaPush";

    /**
     * Where the UUX goes after sign-in, as the sign-in response gives it.
     */
    public static String initialUuxUrl = "";

    /**
     * Created on first use by getInstance.
     */
    private static Settings instance;

    private JSONObject allSettings;

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * An unreadable settings file gives empty settings.
     */
    public synchronized JSONObject getAllSettings(Context context) {
        // Read only once; later calls return the same object, even after a failed read, and ignore
        // their context.
        if (allSettings == null) {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SETTINGS_FILE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped, which JSON does not need between tokens.
                    text.append(line);
                }
                allSettings = new JSONObject(text.toString());
                // deviceId is added after parsing, so it replaces any deviceId in the file.
                allSettings.put("deviceId", android.provider.Settings.Secure.getString(
                        context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            } catch (IOException | JSONException e) {
                Log.d(TAG, "Exception reading " + SETTINGS_FILE + ": " + e.getMessage());
                // With empty settings, getSetting throws JSONException for every name and
                // getBaseUrl gives "".
                allSettings = new JSONObject();
            }
        }
        return allSettings;
    }

    public String getSetting(Context context, String name) throws JSONException {
        // Throws JSONException when the name is missing.
        return getAllSettings(context).getString(name);
    }

    /**
     * The bank's site, without a trailing slash.
     */
    public String getBaseUrl(Context context) {
        // A missing key gives an empty string, and surrounding spaces are removed.
        return getAllSettings(context).optString("targetURLBase", "").trim();
    }

    public boolean isSacViaPushAllowed(Context context) {
        // False until setAllowSacViaPush has stored a value.
        return getPreferences(context).getBoolean(ALLOW_SAC_VIA_PUSH, false);
    }

    public void setAllowSacViaPush(boolean allowSacViaPush, Context context) {
        getPreferences(context).edit().putBoolean(ALLOW_SAC_VIA_PUSH, allowSacViaPush).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
