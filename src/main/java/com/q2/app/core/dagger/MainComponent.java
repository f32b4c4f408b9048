package com.q2.app.core.dagger;

import com.q2.app.core.ui.MainActivity;

/**
 * MainActivity's component: the activity, and the fingerprint bindings it injects.
 */
@PerActivity
public interface MainComponent extends AbstractActivityComponent {
    /**
     * Fills MainActivity's injected members, the fingerprint objects among them.
     */
    void inject(MainActivity activity);
}
