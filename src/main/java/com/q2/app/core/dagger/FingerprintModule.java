package com.q2.app.core.dagger;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.security.keystore.KeyProperties;

import androidx.annotation.Nullable;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

/**
 * Supplies the fingerprint and key store objects that MainActivity holds for biometric sign-in.
 */
public class FingerprintModule {
    private final Context mContext;

    public FingerprintModule(Context context) {
        mContext = context;
    }

    public Context providesContext() {
        return mContext;
    }

    /**
     * Null on a device without a fingerprint service.
     */
    @Nullable
    public FingerprintManager providesFingerprintManager(Context context) {
        return context.getSystemService(FingerprintManager.class);
    }

    public KeyguardManager providesKeyguardManager(Context context) {
        return context.getSystemService(KeyguardManager.class);
    }

    public SharedPreferences providesSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The store comes back unloaded; callers must call load(null) before they read any key.
     */
    public KeyStore providesKeystore() {
        try {
            return KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            // The checked exception becomes an unchecked one, so injection fails at once instead
            // of handing out null.
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
    }

    public KeyGenerator providesKeyGenerator() {
        try {
            // The AES keys it makes are kept in the Android key store, under the parameters the
            // caller gives at init.
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
    }

    /**
     * Returns an uninitialized AES/CBC/PKCS7 cipher; it must be initialized with a key, and for
     * decryption with the IV the encrypting cipher used.
     */
    public Cipher providesCipher(KeyStore keyStore) {
        try {
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
    }
}
