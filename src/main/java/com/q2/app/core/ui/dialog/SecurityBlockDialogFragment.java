package com.q2.app.core.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.q2.app.core.ui.Q2DialogFragment;

/**
 * Shows the HTML page with which the service blocks a sign-in.
 */
public class SecurityBlockDialogFragment extends Q2DialogFragment {

    private static final String TAG = "SecurityBlockDialog";
    private static final String ARG_HTML = "html";

    /**
     * The HTML is kept in the arguments bundle, so it survives the fragment being recreated.
     */
    public static SecurityBlockDialogFragment getSecurityBlockFragmentInstance(String html) {
        SecurityBlockDialogFragment fragment = new SecurityBlockDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_HTML, html);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // With a null base URL, relative links in the HTML resolve against about:blank.
        webView.loadDataWithBaseURL(null, requireArguments().getString(ARG_HTML), "text/html", "utf-8", null);
        return webView;
    }

    @Override
    protected String setDialogFragmentTAG() {
        return TAG;
    }
}
