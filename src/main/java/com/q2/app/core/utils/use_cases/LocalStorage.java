package com.q2.app.core.utils.use_cases;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain (not secure) key-value storage.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        // MODE_PRIVATE keeps the "local_storage" file to this app alone.
        preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }
}
