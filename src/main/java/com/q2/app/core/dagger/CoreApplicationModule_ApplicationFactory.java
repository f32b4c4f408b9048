/*
 * Exposes CoreApplicationModule as a Provider of Application. get() delegates to the static
 * application(), which calls the module's package-private method, so this class must share its
 * package. It throws NullPointerException when the module was built with a null Application.
 */
package com.q2.app.core.dagger;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreApplicationModule_ApplicationFactory implements Provider<Application> {
  private final CoreApplicationModule module;

  public CoreApplicationModule_ApplicationFactory(CoreApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return application(module);
  }

  public static Application application(CoreApplicationModule instance) {
    return Preconditions.checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CoreApplicationModule_ApplicationFactory create(CoreApplicationModule module) {
    return new CoreApplicationModule_ApplicationFactory(module);
  }
}
