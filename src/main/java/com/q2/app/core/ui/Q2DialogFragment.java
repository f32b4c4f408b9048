package com.q2.app.core.ui;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's dialog fragments, each shown under the tag it names.
 */
public abstract class Q2DialogFragment extends DialogFragment {

    /**
     * Despite its name it only returns the tag, and show calls it on every use.
     */
    protected abstract String setDialogFragmentTAG();

    public void show(FragmentManager manager) {
        show(manager, setDialogFragmentTAG());
    }
}
