package com.q2.app.core.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider of the default shared preferences for the context that contextProvider supplies, looked
 * up on each get.
 */
public final class FingerprintModule_ProvidesSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final FingerprintModule module;
  private final Provider<Context> contextProvider;

  public FingerprintModule_ProvidesSharedPreferencesFactory(FingerprintModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferences providesSharedPreferences(FingerprintModule instance, Context context) {
    // A null here throws with this message and never reaches the injected field.
    return Preconditions.checkNotNull(instance.providesSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FingerprintModule_ProvidesSharedPreferencesFactory create(FingerprintModule module, Provider<Context> contextProvider) {
    return new FingerprintModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }
}
