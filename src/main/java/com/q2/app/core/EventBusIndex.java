/*
 * Maps each subscriber class to a fixed list of its event-handling methods, so the greenrobot
 * EventBus can find subscribers by table lookup instead of scanning methods by reflection. A
 * static initializer fills the map once through putIndex, keyed by the subscriber's class.
 * getSubscriberInfo then answers EventBus's per-class query from that map. Each entry names a
 * method by string together with its single event parameter type, and EventBus resolves the real
 * Method from those two when the class registers. The index is only consulted by a bus to which it
 * has been added.
 */
package com.q2.app.core;

import com.q2.app.core.events.core.AnimationEvent;
import com.q2.app.core.events.core.AppEvent;
import com.q2.app.core.events.core.BackButtonPressedEvent;
import com.q2.app.core.events.core.BrowserNavigationBarToggleEvent;
import com.q2.app.core.events.core.ClearFocusEvent;
import com.q2.app.core.events.core.DrawerEvent;
import com.q2.app.core.events.core.FirstPageLoadedEvent;
import com.q2.app.core.events.core.FreezeOnlineEvent;
import com.q2.app.core.events.core.PermissionsResultEvent;
import com.q2.app.core.events.core.RunJavascriptEvent;
import com.q2.app.core.events.core.ShowLoadingEvent;
import com.q2.app.core.events.core.StoreEventBasedJavascriptEvent;
import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.core.UnFreezeOnlineEvent;
import com.q2.app.core.events.core.UpdateUnreadCountEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationErrorEvent;
import com.q2.app.core.events.login.BiometricsAuthenticationSuccessEvent;
import com.q2.app.core.events.login.BiometricsLoginEvent;
import com.q2.app.core.events.login.FailedLoginResponseEvent;
import com.q2.app.core.events.login.LoginEvent;
import com.q2.app.core.events.login.PINLockoutEvent;
import com.q2.app.core.events.login.PINValidatedEvent;
import com.q2.app.core.events.login.PinAccountAuthenticationErrorEvent;
import com.q2.app.core.events.login.PinAccountAuthenticationSuccessEvent;
import com.q2.app.core.events.login.PinLoginFailureEvent;
import com.q2.app.core.events.login.RememberUserEvent;
import com.q2.app.core.events.login.ShowPinCodeKeyboardEvent;
import com.q2.app.core.events.login.ShowStandardLoginEvent;
import com.q2.app.core.events.mrdc.AccountSelectedEvent;
import com.q2.app.core.events.mrdc.AccountsLoadedEvent;
import com.q2.app.core.events.mrdc.ImageProcessingResultEvent;
import com.q2.app.core.events.mrdc.ProceedWithDepositEvent;
import com.q2.app.core.events.mrdc.ProcessBackImage;
import com.q2.app.core.events.mrdc.ProcessFrontImage;
import com.q2.app.core.events.mrdc.RDCCheckImagesReceivedEvent;
import com.q2.app.core.events.mrdc.ShouldLoadDepositHistoryEvent;
import com.q2.app.core.events.nav.CloseSubViewEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;
import com.q2.app.core.events.network.DownloadEvent;
import com.q2.app.core.events.network.TranslucentStatusBarEvent;
import com.q2.app.core.events.network.WebNavigationEvent;
import com.q2.app.core.events.network.WebViewHistoryChangeEvent;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus calls getSubscriberInfo for each class being registered. A non-null result supplies
 * that class's subscriber methods. A null result makes EventBus fall back to finding the methods
 * by reflection.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class. It is written only while the class initializes and only
     * read afterwards. A second putIndex for the same class would replace the earlier entry rather
     * than merge their method lists.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map is created before the first putIndex call, because putIndex writes straight into
        // it.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every two-argument SubscriberMethodInfo uses the EventBus defaults: delivery on the
        // posting thread, priority 0, not sticky. Each name is resolved with getDeclaredMethod on
        // the listed class and the event type, so the method must be declared in that class itself
        // with exactly that parameter, or registering throws. LoginFragment lists two methods
        // taking LoginEvent, so one posted LoginEvent invokes both loggedOff and onLoginEvent on a
        // registered fragment.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.LoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
            new SubscriberMethodInfo("showStandardLogin", ShowStandardLoginEvent.class),
            new SubscriberMethodInfo("loggedOff", LoginEvent.class),
            new SubscriberMethodInfo("onPinLoginFailure", PinLoginFailureEvent.class),
            new SubscriberMethodInfo("onTouchLoginAfterPasswordChange", BiometricsAuthenticationErrorEvent.class),
            new SubscriberMethodInfo("onFailedLoginResponseEvent", FailedLoginResponseEvent.class),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
            new SubscriberMethodInfo("onPINValidated", PINValidatedEvent.class),
        }));

        // FailedLoginResponseEvent is also listed for LoginFragment and BiometricsCaptureFragment.
        // Every registered instance of each of these classes receives the same posted event.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.PinAccountCaptureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("errorOnAuthentication", PinAccountAuthenticationErrorEvent.class),
            new SubscriberMethodInfo("authenticationSuccess", PinAccountAuthenticationSuccessEvent.class),
            new SubscriberMethodInfo("onFailedLoginResponse", FailedLoginResponseEvent.class),
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

        // Biometric success and error events reach this class and BiometricsCaptureFragment. The
        // error event also reaches LoginFragment's onTouchLoginAfterPasswordChange.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.web.KeychainExtension.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTouchAuthenticationSuccess", BiometricsAuthenticationSuccessEvent.class),
            new SubscriberMethodInfo("onTouchAuthenticationFailure", BiometricsAuthenticationErrorEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.AccountSelectionDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountsLoaded", AccountsLoadedEvent.class),
        }));

        // ThemeRefreshEvent has eleven handlers in this index: handleThemeRefresh in ten classes,
        // plus MainActivity's refreshDrawerTheme. One post reaches every registered instance of
        // them.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.BiometricsEnrollFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.views.LoginView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRememberUserEvent", RememberUserEvent.class),
        }));

        // MainActivity has twelve entries, three of them methods all named onEvent. They can
        // coexist because each entry pairs the name with a different parameter type, and the
        // method is looked up by that pair. Renaming any of these methods or changing its
        // parameter type needs the matching string or class here changed too, or registration
        // fails.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowLoadingEvent", ShowLoadingEvent.class),
            new SubscriberMethodInfo("onUpdateUnreadCountEvent", UpdateUnreadCountEvent.class),
            new SubscriberMethodInfo("onDownloadEvent", DownloadEvent.class),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
            new SubscriberMethodInfo("storeJavascriptEvent", StoreEventBasedJavascriptEvent.class),
            new SubscriberMethodInfo("stopShowingFirstLoadSpinner", FirstPageLoadedEvent.class),
            new SubscriberMethodInfo("onEvent", WebNavigationEvent.class),
            new SubscriberMethodInfo("onEvent", TranslucentStatusBarEvent.class),
            new SubscriberMethodInfo("onEvent", DrawerEvent.class),
            new SubscriberMethodInfo("onAnimationEvent", AnimationEvent.class),
            new SubscriberMethodInfo("toggleBrowserNavigationView", BrowserNavigationBarToggleEvent.class),
            new SubscriberMethodInfo("refreshDrawerTheme", ThemeRefreshEvent.class),
        }));

        // Keyed on the AppEvent type. Whether posted subclasses of AppEvent also arrive here
        // depends on the bus's event-inheritance setting, not on this entry.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.managers.appevents.AppEventManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEvent", AppEvent.class),
        }));

        // BackButtonPressedEvent is also handled by WebFragment's onBackPressed and
        // DepositResultsFragment. All three use the default priority, so this index puts none of
        // them ahead of the others.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.MrdcTabsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OnBackButtonPressedEvent", BackButtonPressedEvent.class),
        }));

        // ShowSubViewEvent and CloseSubViewEvent also reach MenuExtension, so one posted sub-view
        // change notifies both classes when both are registered.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.managers.NavigationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showSubView", ShowSubViewEvent.class),
            new SubscriberMethodInfo("closeSubView", CloseSubViewEvent.class),
        }));

        // LoginEvent is also listed for LoginFragment (twice) and MainActivity, so a single post
        // can reach several login-state handlers at once.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.online.LoginStateController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.web.MenuExtension.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", DrawerEvent.class),
            new SubscriberMethodInfo("onShowSubViewEvent", ShowSubViewEvent.class),
            new SubscriberMethodInfo("onCloseSubViewEvent", CloseSubViewEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.online.WebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRunJavascriptEvent", RunJavascriptEvent.class),
            new SubscriberMethodInfo("freezeOnline", FreezeOnlineEvent.class),
            new SubscriberMethodInfo("unFreezeOnline", UnFreezeOnlineEvent.class),
            new SubscriberMethodInfo("onBackPressed", BackButtonPressedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.PinEnrollFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.WebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNonNativeTouchLogin", BiometricsLoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.online.WebUiClient.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWebViewHistoryChanged", WebViewHistoryChangeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.online.Q2WebChromeClient.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivedPermissionsEvent", PermissionsResultEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.DepositResultsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("proceedWithErrorsFinished", ProceedWithDepositEvent.class),
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
            new SubscriberMethodInfo("OnBackButtonPressedEvent", BackButtonPressedEvent.class),
        }));

        // WebNavigationEvent is also handled by MainActivity's onEvent overload.
        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.MrdcValidator.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WebNavigationEvent.class),
            new SubscriberMethodInfo("capturedFrontOfCheck", ProcessFrontImage.class),
            new SubscriberMethodInfo("capturedBackOfCheck", ProcessBackImage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.BiometricsCaptureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("errorOnAuthentication", BiometricsAuthenticationErrorEvent.class),
            new SubscriberMethodInfo("onFailedLoginResponse", FailedLoginResponseEvent.class),
            new SubscriberMethodInfo("onAuthenticationSuccess", BiometricsAuthenticationSuccessEvent.class),
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.DepositFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
            new SubscriberMethodInfo("onClearFocusEvent", ClearFocusEvent.class),
            new SubscriberMethodInfo("handleSubmission", ImageProcessingResultEvent.class),
            new SubscriberMethodInfo("onAccountSelected", AccountSelectedEvent.class),
            new SubscriberMethodInfo("onRDCCheckImagesReceivedEvent", RDCCheckImagesReceivedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.views.PinCodeView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showKeyboard", ShowPinCodeKeyboardEvent.class),
            new SubscriberMethodInfo("onPinLockoutEvent", PINLockoutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.BiometricsConfigurationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.mrdc.DepositHistory.DepositHistoryDrawerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
            new SubscriberMethodInfo("onShouldLoadDepositHistoryEvent", ShouldLoadDepositHistoryEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.q2.app.core.ui.login.PinCaptureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleThemeRefresh", ThemeRefreshEvent.class),
        }));

    }

    /**
     * Uses the class stored inside the info as the key, so getSubscriberInfo matches on the same
     * Class object the entry was built with.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed above, including subclasses of listed classes,
        // because HashMap matches only the exact Class key. EventBus then finds that class's
        // methods without the index.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
