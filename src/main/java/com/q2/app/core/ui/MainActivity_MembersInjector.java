package com.q2.app.core.ui;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.security.KeyStore;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<KeyguardManager> mKeyguardManagerProvider;

  private final Provider<FingerprintManager> mFingerprintManagerProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<KeyStore> mKeyStoreProvider;

  private final Provider<KeyGenerator> mKeyGeneratorProvider;

  private final Provider<Cipher> mCipherProvider;

  /**
   * Providers are only stored here; nothing is read from them until injectMembers.
   */
  public MainActivity_MembersInjector(Provider<KeyguardManager> mKeyguardManagerProvider,
      Provider<FingerprintManager> mFingerprintManagerProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider, Provider<KeyStore> mKeyStoreProvider,
      Provider<KeyGenerator> mKeyGeneratorProvider, Provider<Cipher> mCipherProvider) {
    this.mKeyguardManagerProvider = mKeyguardManagerProvider;
    this.mFingerprintManagerProvider = mFingerprintManagerProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mKeyStoreProvider = mKeyStoreProvider;
    this.mKeyGeneratorProvider = mKeyGeneratorProvider;
    this.mCipherProvider = mCipherProvider;
  }

  /**
   * Static factory that takes the constructor's parameters in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<KeyguardManager> mKeyguardManagerProvider,
      Provider<FingerprintManager> mFingerprintManagerProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider, Provider<KeyStore> mKeyStoreProvider,
      Provider<KeyGenerator> mKeyGeneratorProvider, Provider<Cipher> mCipherProvider) {
    return new MainActivity_MembersInjector(mKeyguardManagerProvider, mFingerprintManagerProvider, mSharedPreferencesProvider, mKeyStoreProvider, mKeyGeneratorProvider, mCipherProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each field is filled from its own get() call, in declaration order; whether that gives a new
    // object depends on the provider.
    injectMKeyguardManager(instance, mKeyguardManagerProvider.get());
    injectMFingerprintManager(instance, mFingerprintManagerProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMKeyStore(instance, mKeyStoreProvider.get());
    injectMKeyGenerator(instance, mKeyGeneratorProvider.get());
    injectMCipher(instance, mCipherProvider.get());
  }

  /**
   * Names the field this method sets, so it must follow any rename of that field in MainActivity.
   */
  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mKeyguardManager")
  public static void injectMKeyguardManager(MainActivity instance, KeyguardManager mKeyguardManager) {
    instance.mKeyguardManager = mKeyguardManager;
  }

  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mFingerprintManager")
  public static void injectMFingerprintManager(MainActivity instance, FingerprintManager mFingerprintManager) {
    instance.mFingerprintManager = mFingerprintManager;
  }

  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mSharedPreferences")
  public static void injectMSharedPreferences(MainActivity instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mKeyStore")
  public static void injectMKeyStore(MainActivity instance, KeyStore mKeyStore) {
    instance.mKeyStore = mKeyStore;
  }

  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mKeyGenerator")
  public static void injectMKeyGenerator(MainActivity instance, KeyGenerator mKeyGenerator) {
    instance.mKeyGenerator = mKeyGenerator;
  }

  @InjectedFieldSignature("com.q2.app.core.ui.MainActivity.mCipher")
  public static void injectMCipher(MainActivity instance, Cipher mCipher) {
    instance.mCipher = mCipher;
  }
}
