package com.q2.app.core;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

/**
 * The application Robolectric runs in every test (it takes Test + the manifest's application when
 * there is one): the app, with the device key store's stand-in installed first, on a device that
 * has an ANDROID_ID (Robolectric's has none) and starts the manifest's process lifecycle initializer
 * before the application, as a device does (Robolectric starts no providers).
 */
public class TestCoreApplication extends CoreApplication {
    /**
     * Fixed so anything the app derives from ANDROID_ID is the same in every run.
     */
    public static final String DEVICE_ID = "5e1f0c2a9b3d4e67";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the app finds the id already set.
        Settings.Secure.putString(base.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @Override
    public void onCreate() {
        Security.addProvider(new AndroidKeyStoreProvider());
        // attachInfo runs the initializer's onCreate; no provider info is needed for that.
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        super.onCreate();
    }
}
