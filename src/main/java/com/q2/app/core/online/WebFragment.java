package com.q2.app.core.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.BackButtonPressedEvent;
import com.q2.app.core.events.core.FreezeOnlineEvent;
import com.q2.app.core.events.core.RunJavascriptEvent;
import com.q2.app.core.events.core.UnFreezeOnlineEvent;
import com.q2.app.core.utils.UUXLifeCycle;
import com.q2.app.core.utils.Utils;
import com.q2.app.q2_modules.SdkModuleStore;

import org.greenrobot.eventbus.Subscribe;

/**
 * The UUX web page. Its web view is the app's one UUX web view, reachable as mWebView.
 */
public class WebFragment extends Fragment {

    /**
     * Static, and replaced each time a view is created. Nothing here clears it, so it still holds
     * the last web view after the fragment goes.
     */
    public static Q2WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new web view is made on every onCreateView, so the UUX loads again whenever the view
        // is rebuilt.
        mWebView = new Q2WebView(requireContext());
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * The UUX page has loaded with its javascript.
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs on every page load in this view, not just the first, so both
                // calls repeat.
                UUXLifeCycle.getInstance().setJavascriptLoadedFully(true);
                SdkModuleStore.INSTANCE.lifeCycleModuleOnUuxLoaded();
            }
        });
        // Loads the base URL with no route.
        mWebView.loadUrl(Utils.constructUrl(requireContext()));
        return mWebView;
    }

    @Override
    public void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDestroy();
    }

    /**
     * Runs the script in the UUX web view; its result goes to the event's callback.
     */
    @Subscribe
    public void onRunJavascriptEvent(final RunJavascriptEvent event) {
        // WebView calls must run on the UI thread, and bus events can come from other threads.
        requireActivity().runOnUiThread(() -> mWebView.evaluateJavascript(event.getScript(), event.getCallback()));
    }

    @Subscribe
    public void freezeOnline(FreezeOnlineEvent event) {
    }

    @Subscribe
    public void unFreezeOnline(UnFreezeOnlineEvent event) {
    }

    @Subscribe
    public void onBackPressed(BackButtonPressedEvent event) {
    }
}
