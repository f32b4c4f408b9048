package com.q2.app.core.dagger;

import dagger.internal.Preconditions;

import javax.crypto.KeyGenerator;
import javax.inject.Provider;

/**
 * Each get asks the module for a new KeyGenerator; nothing is cached here.
 */
public final class FingerprintModule_ProvidesKeyGeneratorFactory implements Provider<KeyGenerator> {
  private final FingerprintModule module;

  public FingerprintModule_ProvidesKeyGeneratorFactory(FingerprintModule module) {
    this.module = module;
  }

  @Override
  public KeyGenerator get() {
    return providesKeyGenerator(module);
  }

  public static KeyGenerator providesKeyGenerator(FingerprintModule instance) {
    // The module throws on a missing provider before this check is reached.
    return Preconditions.checkNotNull(instance.providesKeyGenerator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesKeyGeneratorFactory create(FingerprintModule module) {
    return new FingerprintModule_ProvidesKeyGeneratorFactory(module);
  }
}
