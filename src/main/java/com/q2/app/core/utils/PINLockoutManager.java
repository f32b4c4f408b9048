package com.q2.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts failed sign-in attempts for the PIN lockout.
 */
public class PINLockoutManager {

    private static final String PREFERENCES = "pin_lockout";
    private static final String LOGIN_ATTEMPTS = "loginAttempts";

    private final SharedPreferences mPreferences;

    private PINLockoutManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new object, but all of them use the same preferences file, so they see
     * the same count.
     */
    public static PINLockoutManager getInstance(Context context) {
        return new PINLockoutManager(context.getApplicationContext());
    }

    public void resetLoginAttempts() {
        // Zero is stored explicitly rather than removing the key, and apply writes it in the
        // background.
        mPreferences.edit().putInt(LOGIN_ATTEMPTS, 0).apply();
    }
}
