package com.q2.app.core.mrdc;

import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.mrdc.ShouldLoadDepositHistoryEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Deposit history.
 */
public class DepositHistory {

    /**
     * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
     */
    public static class DepositHistoryDrawerFragment {
        /**
         * Both handlers are empty, so these events cause no work here.
         */
        @Subscribe
        public void handleThemeRefresh(ThemeRefreshEvent event) {
        }

        @Subscribe
        public void onShouldLoadDepositHistoryEvent(ShouldLoadDepositHistoryEvent event) {
        }
    }
}
