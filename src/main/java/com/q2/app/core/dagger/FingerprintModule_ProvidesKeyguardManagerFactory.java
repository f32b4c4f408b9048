package com.q2.app.core.dagger;

import android.app.KeyguardManager;
import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider of the keyguard manager, looked up on whatever context the context provider supplies on
 * each get.
 */
public final class FingerprintModule_ProvidesKeyguardManagerFactory implements Provider<KeyguardManager> {
  private final FingerprintModule module;
  private final Provider<Context> contextProvider;

  public FingerprintModule_ProvidesKeyguardManagerFactory(FingerprintModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyguardManager get() {
    return providesKeyguardManager(module, contextProvider.get());
  }

  public static KeyguardManager providesKeyguardManager(FingerprintModule instance, Context context) {
    // getSystemService may return null; this check then throws with the message instead of
    // injecting null.
    return Preconditions.checkNotNull(instance.providesKeyguardManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesKeyguardManagerFactory create(FingerprintModule module, Provider<Context> contextProvider) {
    return new FingerprintModule_ProvidesKeyguardManagerFactory(module, contextProvider);
  }
}
