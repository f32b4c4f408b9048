package com.q2.app.core.dagger;

import com.q2.app.core.quick_view.use_cases.QuickViewData;
import com.q2.app.core.quick_view.use_cases.QuickViewRegistration;

/**
 * Hands quick view's data and registration use cases to code outside the graph.
 */
public interface QuickViewComponent {
    QuickViewData getQvData();

    QuickViewRegistration getQvRegistration();
}
