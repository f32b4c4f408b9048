package com.q2.app.core.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider of FingerprintModule.providesContext; each get returns the module's stored context.
 */
public final class FingerprintModule_ProvidesContextFactory implements Provider<Context> {
  private final FingerprintModule module;

  public FingerprintModule_ProvidesContextFactory(FingerprintModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static Context providesContext(FingerprintModule instance) {
    // Throws with this message if the module was built with a null context.
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesContextFactory create(FingerprintModule module) {
    return new FingerprintModule_ProvidesContextFactory(module);
  }
}
