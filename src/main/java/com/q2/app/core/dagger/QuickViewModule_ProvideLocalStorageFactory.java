package com.q2.app.core.dagger;

import android.content.Context;

import com.q2.app.core.utils.use_cases.LocalStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider of QuickViewModule.provideLocalStorage; the binding is static, so no module instance is
 * held.
 */
public final class QuickViewModule_ProvideLocalStorageFactory implements Provider<LocalStorage> {
  private final Provider<Context> contextProvider;

  public QuickViewModule_ProvideLocalStorageFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalStorage get() {
    return provideLocalStorage(contextProvider.get());
  }

  public static LocalStorage provideLocalStorage(Context context) {
    // The module builds the object with new, so this null check always passes.
    return Preconditions.checkNotNull(QuickViewModule.provideLocalStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static QuickViewModule_ProvideLocalStorageFactory create(Provider<Context> contextProvider) {
    return new QuickViewModule_ProvideLocalStorageFactory(contextProvider);
  }
}
