/*
 * Supplies the Application held by a CoreApplicationModule through a provider that is cached once
 * per component. Instances come only from builder(), whose build() throws IllegalStateException if
 * no module was set.
 */
package com.q2.app.core.dagger;

import android.app.Application;

import com.q2.app.core.CoreApplication;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Application> applicationProvider;

  private DaggerApplicationComponent(CoreApplicationModule coreApplicationModuleParam) {
    initialize(coreApplicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CoreApplicationModule coreApplicationModuleParam) {

    // DoubleCheck calls the factory at most once, so repeated application() calls return the same
    // object. A null Application fails with NullPointerException on the first call, not here.
    this.applicationProvider =
        DoubleCheck.provider(
            CoreApplicationModule_ApplicationFactory.create(coreApplicationModuleParam));
  }

  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public void inject(CoreApplication app) {
  }

  public static final class Builder {
    private Builder() {
    }

    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(coreApplicationModule, CoreApplicationModule.class);
      return new DaggerApplicationComponent(coreApplicationModule);
    }

    private CoreApplicationModule coreApplicationModule;

    /**
     * Null is rejected immediately with NullPointerException. Calling this again replaces the
     * earlier module.
     */
    public Builder coreApplicationModule(CoreApplicationModule coreApplicationModule) {
      this.coreApplicationModule = Preconditions.checkNotNull(coreApplicationModule);
      return this;
    }
  }
}
