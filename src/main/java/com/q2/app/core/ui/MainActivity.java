package com.q2.app.core.ui;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.q2.app.core.CoreApplication;
import com.q2.app.core.R;
import com.q2.app.core.dagger.ActivityModule;
import com.q2.app.core.dagger.DaggerMainComponent;
import com.q2.app.core.dagger.FingerprintModule;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.AnimationEvent;
import com.q2.app.core.events.core.BrowserNavigationBarToggleEvent;
import com.q2.app.core.events.core.DrawerEvent;
import com.q2.app.core.events.core.FirstPageLoadedEvent;
import com.q2.app.core.events.core.ShowLoadingEvent;
import com.q2.app.core.events.core.StoreEventBasedJavascriptEvent;
import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.core.UpdateUnreadCountEvent;
import com.q2.app.core.events.login.LoginEvent;
import com.q2.app.core.events.network.DownloadEvent;
import com.q2.app.core.events.network.TranslucentStatusBarEvent;
import com.q2.app.core.events.network.WebNavigationEvent;
import com.q2.app.core.managers.NavigationManager;
import com.q2.app.core.online.WebFragment;

import org.greenrobot.eventbus.Subscribe;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.inject.Inject;

/**
 * The app's one activity: the UUX web page, with the sign-in screen over it until sign-in
 * succeeds, sub views and SDK fragments above both, and the loading view on top.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tag of the sign-in fragment, by which onLoginEvent finds and removes it.
     */
    private static final String INITIAL_TAG = "initial";
    /**
     * SDK fragments get this prefix plus their sub view type; type 3, for example, gives
     * "sdkFragment3".
     */
    private static final String SDK_FRAGMENT_TAG = "sdkFragment";

    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at this activity.
     */
    public static MainActivity mInstance;

    @Inject
    public KeyguardManager mKeyguardManager;
    @Inject
    public FingerprintManager mFingerprintManager;
    @Inject
    public SharedPreferences mSharedPreferences;
    @Inject
    public KeyStore mKeyStore;
    @Inject
    public KeyGenerator mKeyGenerator;
    @Inject
    public Cipher mCipher;

    private View mLoadingView;
    private NavigationManager mNavigationManager;

    public static MainActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // Injection runs before anything reads the @Inject fields, and it needs the application's
        // component from CoreApplication.
        DaggerMainComponent.builder()
                .applicationComponent(((CoreApplication) getApplication()).getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .fingerprintModule(new FingerprintModule(this))
                .build()
                .inject(this);

        setContentView(R.layout.activity_main);
        mLoadingView = findViewById(R.id.loadingView);

        mNavigationManager = new NavigationManager(this);
        // The activity and NavigationManager receive bus events from here until onDestroy, which
        // unregisters them in reverse order.
        ObserverBus.getInstance().registerToDefault(this);
        ObserverBus.getInstance().registerToDefault(mNavigationManager);

        // After recreation the fragment manager restores both fragments; adding them again would
        // stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.webContainer, new WebFragment())
                    .add(R.id.loginContainer, new LoginFragment(), INITIAL_TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(mNavigationManager);
        ObserverBus.getInstance().unregisterFromDefault(this);
        // A newer activity may already have set mInstance in its own onCreate; that reference is
        // kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the SDK's fragment above the app, or with a null fragment hides the one shown with the
     * same sub view type.
     */
    public void showSDkFragment(final Fragment fragment, final int subViewType) {
        runOnUiThread(() -> {
            FragmentManager manager = getSupportFragmentManager();
            // The tag lets a call with a null fragment find what was shown for this type; replace
            // itself clears every fragment in the container.
            String tag = SDK_FRAGMENT_TAG + subViewType;
            if (fragment != null) {
                manager.beginTransaction().replace(R.id.subViewContainer, fragment, tag).commit();
            } else {
                Fragment shown = manager.findFragmentByTag(tag);
                // If nothing is shown for this type, there is nothing to remove.
                if (shown != null) {
                    manager.beginTransaction().remove(shown).commit();
                }
            }
        });
    }

    @Subscribe
    public void onShowLoadingEvent(final ShowLoadingEvent event) {
        // Views change only on the UI thread, because bus events may be posted from other threads.
        runOnUiThread(() -> mLoadingView.setVisibility(event.isShowLoading() ? View.VISIBLE : View.GONE));
    }

    @Subscribe
    public void onUpdateUnreadCountEvent(UpdateUnreadCountEvent event) {
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
    }

    /**
     * Either way the sign-in has ended, so the loading view goes; a successful one also takes the
     * sign-in screen away.
     */
    @Subscribe
    public void onLoginEvent(final LoginEvent event) {
        runOnUiThread(() -> {
            mLoadingView.setVisibility(View.GONE);
            Fragment login = getSupportFragmentManager().findFragmentByTag(INITIAL_TAG);
            // A failed sign-in leaves the sign-in screen in place; a null lookup means it was
            // already removed.
            if (event.getAction() == LoginEvent.LoginAction.SUCCESS && login != null) {
                getSupportFragmentManager().beginTransaction().remove(login).commit();
            }
        });
    }

    @Subscribe
    public void storeJavascriptEvent(StoreEventBasedJavascriptEvent event) {
    }

    @Subscribe
    public void stopShowingFirstLoadSpinner(FirstPageLoadedEvent event) {
    }

    /**
     * Loads the event's path in the UUX web view.
     */
    @Subscribe
    public void onEvent(final WebNavigationEvent event) {
        // Reads the web view from WebFragment's static field, on the UI thread.
        runOnUiThread(() -> WebFragment.mWebView.LoadSubPage(event.getPath()));
    }

    @Subscribe
    public void onEvent(TranslucentStatusBarEvent event) {
    }

    @Subscribe
    public void onEvent(DrawerEvent event) {
    }

    @Subscribe
    public void onAnimationEvent(AnimationEvent event) {
    }

    @Subscribe
    public void toggleBrowserNavigationView(BrowserNavigationBarToggleEvent event) {
    }

    @Subscribe
    public void refreshDrawerTheme(ThemeRefreshEvent event) {
    }
}
