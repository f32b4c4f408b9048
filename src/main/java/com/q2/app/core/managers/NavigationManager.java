package com.q2.app.core.managers;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.q2.app.core.R;
import com.q2.app.core.events.nav.CloseSubViewEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;
import com.q2.app.core.ui.Q2DialogFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows and closes MainActivity's sub views: fragments over the current screen, and dialog
 * fragments as dialogs.
 */
public class NavigationManager {

    /**
     * Every sub view shares this tag, so a lookup by tag finds the one added last.
     */
    private static final String SUB_VIEW_TAG = "subView";

    private final AppCompatActivity mActivity;

    public NavigationManager(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Subscribe
    public void showSubView(final ShowSubViewEvent event) {
        // The fragment work runs on the UI thread, whatever thread posted the event.
        mActivity.runOnUiThread(() -> {
            Fragment fragment = event.getFragment();
            FragmentManager manager = mActivity.getSupportFragmentManager();
            // Dialog fragments go through their own show, skipping the container and the back
            // stack flag.
            if (fragment instanceof Q2DialogFragment) {
                ((Q2DialogFragment) fragment).show(manager);
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction()
                    .add(R.id.subViewContainer, fragment, SUB_VIEW_TAG);
            if (event.isAddToBackStack()) {
                transaction.addToBackStack(SUB_VIEW_TAG);
            }
            // Only a fragment added with the flag set can be undone by popping the back stack.
            transaction.commit();
        });
    }

    /**
     * Closes the sub view shown last.
     */
    @Subscribe
    public void closeSubView(CloseSubViewEvent event) {
        mActivity.runOnUiThread(() -> {
            FragmentManager manager = mActivity.getSupportFragmentManager();
            Fragment subView = manager.findFragmentByTag(SUB_VIEW_TAG);
            // If the back stack has entries, the last stacked add is popped; otherwise the tagged
            // fragment is removed directly, and with neither nothing happens.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else if (subView != null) {
                manager.beginTransaction().remove(subView).commit();
            }
        });
    }
}
