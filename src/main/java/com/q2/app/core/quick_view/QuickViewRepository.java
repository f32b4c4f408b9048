package com.q2.app.core.quick_view;

import android.content.Context;

import com.q2.app.core.quick_view.use_cases.QuickViewContract;
import com.q2.app.core.quick_view.use_cases.QuickViewRegistration;
import com.q2.app.core.utils.use_cases.LocalStorage;

/**
 * Holds local storage, registration and context; the Repository contract declares no methods, so
 * nothing more is required to implement it.
 */
public class QuickViewRepository implements QuickViewContract.Repository {
    private final LocalStorage localStorage;
    private final QuickViewRegistration registration;
    private final Context context;

    public QuickViewRepository(LocalStorage localStorage, QuickViewRegistration registration, Context context) {
        this.localStorage = localStorage;
        this.registration = registration;
        this.context = context;
    }
}
