/*
 * Holds the Application passed in and returns it as-is from the package-private application().
 */
package com.q2.app.core.dagger;

import android.app.Application;

public class CoreApplicationModule {
    private final Application application;

    public CoreApplicationModule(Application application) {
        this.application = application;
    }

    Application application() {
        return application;
    }
}
