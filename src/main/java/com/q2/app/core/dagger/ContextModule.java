/*
 * Stores the application context of the given Context, not the Context itself, for provider use.
 */
package com.q2.app.core.dagger;

import android.content.Context;

public class ContextModule {
    private Context context;

    public ContextModule(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context context() {
        return context;
    }
}
