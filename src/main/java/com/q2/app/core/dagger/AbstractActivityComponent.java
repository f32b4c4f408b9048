package com.q2.app.core.dagger;

import android.app.Activity;

/**
 * Activity-level component built on the app's ApplicationComponent and an ActivityModule.
 */
@PerActivity
public interface AbstractActivityComponent {
    /**
     * Exposes the activity so components built on this one can reach it.
     */
    Activity activity();
}
