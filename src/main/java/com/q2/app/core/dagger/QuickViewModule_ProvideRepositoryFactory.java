package com.q2.app.core.dagger;

import android.content.Context;

import com.q2.app.core.quick_view.use_cases.QuickViewContract;
import com.q2.app.core.quick_view.use_cases.QuickViewRegistration;
import com.q2.app.core.utils.use_cases.LocalStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider of QuickViewModule.provideRepository; the binding is static, so only the three input
 * providers are held.
 */
public final class QuickViewModule_ProvideRepositoryFactory implements Provider<QuickViewContract.Repository> {
  private final Provider<LocalStorage> localStorageProvider;
  private final Provider<QuickViewRegistration> registrationProvider;
  private final Provider<Context> contextProvider;

  public QuickViewModule_ProvideRepositoryFactory(Provider<LocalStorage> localStorageProvider, Provider<QuickViewRegistration> registrationProvider, Provider<Context> contextProvider) {
    this.localStorageProvider = localStorageProvider;
    this.registrationProvider = registrationProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public QuickViewContract.Repository get() {
    // All three inputs are fetched anew on each get, so every repository gets what those providers
    // return at that moment.
    return provideRepository(localStorageProvider.get(), registrationProvider.get(), contextProvider.get());
  }

  public static QuickViewContract.Repository provideRepository(LocalStorage localStorage, QuickViewRegistration registration, Context context) {
    // The module builds the repository with new, so this check always passes.
    return Preconditions.checkNotNull(QuickViewModule.provideRepository(localStorage, registration, context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static QuickViewModule_ProvideRepositoryFactory create(Provider<LocalStorage> localStorageProvider, Provider<QuickViewRegistration> registrationProvider, Provider<Context> contextProvider) {
    return new QuickViewModule_ProvideRepositoryFactory(localStorageProvider, registrationProvider, contextProvider);
  }
}
