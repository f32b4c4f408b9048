/*
 * Holds the Activity given at construction and returns it unchanged to the activity components.
 */
package com.q2.app.core.dagger;

import android.app.Activity;

public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @PerActivity
    Activity activity() {
        return activity;
    }
}
