package com.q2.app.core.quick_view.use_cases;

import com.q2.app.core.utils.use_cases.LocalStorage;

/**
 * Takes the same LocalStorage type that QuickViewRepository is given.
 */
public class QuickViewRegistration {
    private final LocalStorage localStorage;

    public QuickViewRegistration(LocalStorage localStorage) {
        this.localStorage = localStorage;
    }
}
