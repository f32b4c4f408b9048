/*
 * Injects biometric and cryptography dependencies into MainActivity from a FingerprintModule and
 * exposes the ActivityModule's Activity. A Builder requires an ActivityModule, a FingerprintModule
 * and an ApplicationComponent before build() succeeds. Only the Activity is cached per component.
 * Each fingerprint-related object is requested from the module again on every inject call, through
 * private getters that feed the module a Context or KeyStore obtained from the same module. inject
 * must run on a MainActivity before its injected fields are read.
 */
package com.q2.app.core.dagger;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import com.q2.app.core.ui.MainActivity;
import com.q2.app.core.ui.MainActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.crypto.Cipher;
import javax.inject.Provider;

public final class DaggerMainComponent implements MainComponent {
  /**
   * Kept as a field because the fingerprint getters below go back to this module on every call
   * instead of caching a provider.
   */
  private final FingerprintModule fingerprintModule;

  private Provider<Activity> activityProvider;

  private DaggerMainComponent(ActivityModule activityModuleParam,
      FingerprintModule fingerprintModuleParam,
      ApplicationComponent applicationComponentParam) {
    this.fingerprintModule = fingerprintModuleParam;
    initialize(activityModuleParam, fingerprintModuleParam, applicationComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivityModule activityModuleParam,
      final FingerprintModule fingerprintModuleParam,
      final ApplicationComponent applicationComponentParam) {

    this.activityProvider =
        DoubleCheck.provider(
            ActivityModule_ActivityFactory.create(activityModuleParam));
  }

  /**
   * Asks the module for its Context and passes it to providesFingerprintManager. Nothing is
   * cached, so each call repeats both steps.
   */
  private FingerprintManager getFingerprintManager() {
    return fingerprintModule
        .providesFingerprintManager(FingerprintModule_ProvidesContextFactory.providesContext(fingerprintModule));
  }

  private KeyguardManager getKeyguardManager() {
    return FingerprintModule_ProvidesKeyguardManagerFactory
        .providesKeyguardManager(
            fingerprintModule, FingerprintModule_ProvidesContextFactory.providesContext(fingerprintModule));
  }

  private SharedPreferences getSharedPreferences() {
    return FingerprintModule_ProvidesSharedPreferencesFactory
        .providesSharedPreferences(
            fingerprintModule, FingerprintModule_ProvidesContextFactory.providesContext(fingerprintModule));
  }

  /**
   * Obtains a KeyStore from the module and passes it to providesCipher. This is a separate
   * providesKeystore call from the one made for the KeyStore field, so the two are the same object
   * only if the module returns a shared instance.
   */
  private Cipher getCipher() {
    return FingerprintModule_ProvidesCipherFactory
        .providesCipher(
            fingerprintModule, FingerprintModule_ProvidesKeystoreFactory.providesKeystore(fingerprintModule));
  }

  /**
   * Sets six fields in a fixed order: keyguard manager, fingerprint manager, shared preferences,
   * KeyStore, KeyGenerator, cipher. Each value comes from a fresh module request, and the same
   * instance is returned for chaining.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectMKeyguardManager(instance, getKeyguardManager());
    MainActivity_MembersInjector.injectMFingerprintManager(instance, getFingerprintManager());
    MainActivity_MembersInjector.injectMSharedPreferences(instance, getSharedPreferences());
    MainActivity_MembersInjector.injectMKeyStore(instance,
        FingerprintModule_ProvidesKeystoreFactory.providesKeystore(fingerprintModule));
    MainActivity_MembersInjector.injectMKeyGenerator(instance,
        FingerprintModule_ProvidesKeyGeneratorFactory.providesKeyGenerator(fingerprintModule));
    MainActivity_MembersInjector.injectMCipher(instance, getCipher());
    return instance;
  }

  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * All three inputs are mandatory. A missing one throws IllegalStateException naming its class
     * before any component is created.
     */
    public MainComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(fingerprintModule, FingerprintModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerMainComponent(activityModule, fingerprintModule, applicationComponent);
    }

    private ActivityModule activityModule;

    private FingerprintModule fingerprintModule;

    private ApplicationComponent applicationComponent;

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder fingerprintModule(FingerprintModule fingerprintModule) {
      this.fingerprintModule = Preconditions.checkNotNull(fingerprintModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
