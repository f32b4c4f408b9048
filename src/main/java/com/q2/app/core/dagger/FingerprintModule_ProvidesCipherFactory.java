package com.q2.app.core.dagger;

import dagger.internal.Preconditions;

import java.security.KeyStore;
import javax.crypto.Cipher;
import javax.inject.Provider;

/**
 * Provider of FingerprintModule.providesCipher; each get builds a new cipher, and nothing is
 * cached.
 */
public final class FingerprintModule_ProvidesCipherFactory implements Provider<Cipher> {
  private final FingerprintModule module;
  private final Provider<KeyStore> keyStoreProvider;

  public FingerprintModule_ProvidesCipherFactory(FingerprintModule module, Provider<KeyStore> keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public Cipher get() {
    // The key store is fetched anew from its provider on each call.
    return providesCipher(module, keyStoreProvider.get());
  }

  public static Cipher providesCipher(FingerprintModule instance, KeyStore keyStore) {
    // A null from the module throws here with this message.
    return Preconditions.checkNotNull(instance.providesCipher(keyStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesCipherFactory create(FingerprintModule module, Provider<KeyStore> keyStoreProvider) {
    return new FingerprintModule_ProvidesCipherFactory(module, keyStoreProvider);
  }
}
