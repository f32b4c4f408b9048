package com.q2.app.core.dagger;

import dagger.internal.Preconditions;

import java.security.KeyStore;
import javax.inject.Provider;

/**
 * Each get returns a new, unloaded key store object from the module.
 */
public final class FingerprintModule_ProvidesKeystoreFactory implements Provider<KeyStore> {
  private final FingerprintModule module;

  public FingerprintModule_ProvidesKeystoreFactory(FingerprintModule module) {
    this.module = module;
  }

  @Override
  public KeyStore get() {
    return providesKeystore(module);
  }

  public static KeyStore providesKeystore(FingerprintModule instance) {
    // The module throws on failure, so a null never reaches this check.
    return Preconditions.checkNotNull(instance.providesKeystore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesKeystoreFactory create(FingerprintModule module) {
    return new FingerprintModule_ProvidesKeystoreFactory(module);
  }
}
