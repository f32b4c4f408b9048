package com.q2.app.core.events.nav;

import androidx.fragment.app.Fragment;

/**
 * Asks NavigationManager to show a fragment over the current screen.
 */
public class ShowSubViewEvent {
    private final Fragment fragment;
    private final boolean addToBackStack;

    /**
     * If addToBackStack is false, closing removes the fragment by tag instead of popping the back
     * stack.
     */
    public ShowSubViewEvent(Fragment fragment, boolean addToBackStack, int type) {
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }
}
