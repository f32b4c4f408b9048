/*
 * Assembles quick-view objects from a ContextModule with no caching. Each getQvData() builds a new
 * QuickViewData over a new repository, which is given its own LocalStorage and a new
 * QuickViewRegistration that has yet another LocalStorage. For example, one getQvData() call makes
 * two provideLocalStorage calls, one registration, one repository and one data object. Only
 * builder() can create the component, and it requires a ContextModule.
 */
package com.q2.app.core.dagger;

import com.q2.app.core.quick_view.use_cases.QuickViewContract;
import com.q2.app.core.quick_view.use_cases.QuickViewData;
import com.q2.app.core.quick_view.use_cases.QuickViewRegistration;
import com.q2.app.core.utils.use_cases.LocalStorage;

import dagger.internal.Preconditions;

public final class DaggerQuickViewComponent implements QuickViewComponent {
  private final ContextModule contextModule;

  private DaggerQuickViewComponent(ContextModule contextModuleParam) {
    this.contextModule = contextModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }


  private LocalStorage getLocalStorage() {
    return QuickViewModule_ProvideLocalStorageFactory
        .provideLocalStorage(ContextModule_ContextFactory.context(contextModule));
  }

  /**
   * Calls getQvRegistration from this component, so each repository gets its own registration
   * rather than one shared with callers of getQvRegistration.
   */
  private QuickViewContract.Repository getRepository() {
    return QuickViewModule_ProvideRepositoryFactory
        .provideRepository(getLocalStorage(), getQvRegistration(), ContextModule_ContextFactory.context(contextModule));
  }

  @Override
  public QuickViewData getQvData() {
    return new QuickViewData(getRepository());
  }

  @Override
  public QuickViewRegistration getQvRegistration() {
    // Returns a new object on every call. Two calls give two registrations, each over a separately
    // provided LocalStorage.
    return new QuickViewRegistration(getLocalStorage());
  }

  public static final class Builder {
    private Builder() {
    }

    public QuickViewComponent build() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      return new DaggerQuickViewComponent(contextModule);
    }

    private ContextModule contextModule;

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder quickViewModule(QuickViewModule quickViewModule) {
      Preconditions.checkNotNull(quickViewModule);
      return this;
    }

    /**
     * The only required input. Without it, build() throws IllegalStateException, and passing null
     * throws NullPointerException at once.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
