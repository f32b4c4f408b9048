package com.q2.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Values kept encrypted (AES/CBC) under the storage key the caller gives; each is stored as its
 * IV followed by the ciphertext.
 */
public class SecureStorage {

    private static final String TAG = "SecureStorage";
    private static final String PREFERENCES = "secure_storage";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    /**
     * The AES block size: the random IV written on save and the prefix read back on get are both
     * 16 bytes.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences mPreferences;

    public SecureStorage(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True even when the stored value cannot be decrypted with the key at hand.
     */
    public boolean exists(String name) {
        return mPreferences.contains(name);
    }

    /**
     * Null when nothing is stored under the name or it does not decrypt with this storage key.
     */
    public String get(String name, String storageKey) {
        String stored = mPreferences.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, which is caught below and gives null.
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV and the rest is ciphertext; stored data shorter than
            // 16 bytes throws IllegalArgumentException, which is caught below.
            cipher.init(Cipher.DECRYPT_MODE, getKey(storageKey), new IvParameterSpec(bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.d(TAG, "Exception reading secure value " + name + ": " + e.getMessage());
            return null;
        }
    }

    public void saveSecureValue(String name, String storageKey, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every save, so the same value saved twice is stored as different text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(storageKey), new IvParameterSpec(iv));
            // PKCS7 pads a 5-byte value to 16 bytes, so 16 bytes of IV plus 16 of ciphertext are
            // stored as 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            mPreferences.edit().putString(name, Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            // On failure nothing is written, and any earlier value under the name stays.
            Log.d(TAG, "Exception saving secure value " + name + ": " + e.getMessage());
        }
    }

    public void delete(String name) {
        mPreferences.edit().remove(name).apply();
    }

    private static SecretKeySpec getKey(String storageKey) throws GeneralSecurityException {
        // Any storage key string gives a 32-byte AES key, and the same string always gives the
        // same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(storageKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
