package com.q2.app.core.dagger;

import android.app.Application;

import com.q2.app.core.CoreApplication;

import javax.inject.Singleton;

/**
 * App-wide component, built by CoreApplication from CoreApplicationModule.
 */
@Singleton
public interface ApplicationComponent {
    /**
     * Fills CoreApplication's injected members; CoreApplication calls it once in onCreate.
     */
    void inject(CoreApplication app);

    Application application();
}
