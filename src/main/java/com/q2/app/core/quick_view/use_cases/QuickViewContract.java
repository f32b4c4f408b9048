package com.q2.app.core.quick_view.use_cases;

/**
 * Groups quick view's contracts; it declares Repository alone.
 */
public interface QuickViewContract {

    /**
     * Where quick view's data comes from.
     */
    interface Repository {
    }
}
