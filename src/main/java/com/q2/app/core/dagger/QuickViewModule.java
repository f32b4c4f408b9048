package com.q2.app.core.dagger;

import android.content.Context;

import com.q2.app.core.quick_view.QuickViewRepository;
import com.q2.app.core.quick_view.use_cases.QuickViewContract;
import com.q2.app.core.quick_view.use_cases.QuickViewRegistration;
import com.q2.app.core.utils.use_cases.LocalStorage;

/**
 * Supplies quick view's storage and repository. Its bindings are static, so the component never
 * needs an instance of this module.
 */
public class QuickViewModule {

    /**
     * Makes a new LocalStorage on each call; the module keeps none.
     */
    static LocalStorage provideLocalStorage(Context context) {
        return new LocalStorage(context);
    }

    /**
     * The repository gets the storage, registration and context it is given; it builds none of
     * them itself.
     */
    static QuickViewContract.Repository provideRepository(LocalStorage localStorage,
            QuickViewRegistration registration, Context context) {
        return new QuickViewRepository(localStorage, registration, context);
    }
}
