package com.q2.app.core;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

/**
 * The application Robolectric runs in every test (it takes Test + the manifest's application when
 * there is one): the app, with the device key store's stand-in installed first.
 */
public class TestCoreApplication extends CoreApplication {
    @Override
    public void onCreate() {
        Security.addProvider(new AndroidKeyStoreProvider());
        super.onCreate();
    }
}
