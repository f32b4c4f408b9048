package com.q2.app.core.quick_view.use_cases;

/**
 * Depends on the Repository contract, not on QuickViewRepository itself.
 */
public class QuickViewData {
    private final QuickViewContract.Repository repository;

    public QuickViewData(QuickViewContract.Repository repository) {
        this.repository = repository;
    }
}
