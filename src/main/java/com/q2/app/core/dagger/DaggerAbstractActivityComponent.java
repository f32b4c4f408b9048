/*
 * Builds the per-activity object graph. A Builder collects an ActivityModule and an
 * ApplicationComponent, build() checks that both were supplied, and the constructor wires a
 * caching provider so activity() returns the module's Activity. The constructor is private, so
 * instances exist only through builder().
 */
package com.q2.app.core.dagger;

import android.app.Activity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAbstractActivityComponent implements AbstractActivityComponent {
  private Provider<Activity> activityProvider;

  private DaggerAbstractActivityComponent(ActivityModule activityModuleParam,
      ApplicationComponent applicationComponentParam) {

    initialize(activityModuleParam, applicationComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivityModule activityModuleParam,
      final ApplicationComponent applicationComponentParam) {

    // DoubleCheck stores the first result, so every activity() call on this component returns the
    // same Activity instance. This matches the @PerActivity scope on the module method.
    this.activityProvider =
        DoubleCheck.provider(
            ActivityModule_ActivityFactory.create(activityModuleParam));

  }

  @Override
  public Activity activity() {
    return activityProvider.get();  }

  public static final class Builder {
    private Builder() {
    }

    public AbstractActivityComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing class when either
      // setter was never called.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAbstractActivityComponent(activityModule, applicationComponent);
    }

    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    public Builder activityModule(ActivityModule activityModule) {
      // Rejects null at the moment it is set, so a later build() can rely on the stored value
      // being non-null.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
