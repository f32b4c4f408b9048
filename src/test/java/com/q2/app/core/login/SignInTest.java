package com.q2.app.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonObject;
import com.q2.app.core.R;
import com.q2.app.core.managers.login.Q2LoginResponseManager;
import com.q2.app.core.managers.login.response.StandardLoginResponseBehavior;
import com.q2.app.core.online.WebFragment;
import com.q2.app.core.ui.MainActivity;
import com.q2.app.core.ui.dialog.SecurityBlockDialogFragment;
import com.q2.app.core.utils.SecureStorage;
import com.q2.app.core.utils.UUXLifeCycle;
import com.q2.app.core.utils.login.BiometricsAuthentication;
import com.q2.app.core.utils.login.UserCredentialsHolder;
import com.q2.app.q2_modules.SdkModuleConfig;
import com.q2.app.q2_modules.SdkModuleStore;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;
import com.q2.backend.MobileWsBackend;
import com.q2.sdk_interfaces.LifecycleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Sign-in from the sign-in screen and from BiometricsAuthentication, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Built from the settings file's base URL, so the port is 8777 even though this test's backend
     * takes a free port.
     */
    private static final String UUX = "http://localhost:8777/uux.aspx?fw=4.4&target=android&cversion=4&native=login,mrdc,push";
    /**
     * Static because the module store builds ProbeModule itself, out of the test's reach; cleared
     * in setUp.
     */
    static final List<String> moduleCalls = new ArrayList<>();
    private final List<String> breadcrumbs = new ArrayList<>();
    private MobileWsBackend backend;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; the service is pointed at it through getBaseUrl below.
        backend = new MobileWsBackend(0);
        backend.addUser("jordan", "secret-1");
        backend.start();
        // Reset before init so an earlier test's token and cookies do not carry over.
        ServiceBuilder.resetStaticFields();
        ServiceBuilder.initMainService(backend.getBaseUrl(), null);
        moduleCalls.clear();
        // ProbeModule is given by class name, so the store builds it and its calls land in
        // moduleCalls.
        SdkModuleStore.INSTANCE.init(Map.of("probe", new SdkModuleConfig(ProbeModule.class.getName())));
        // Kept as the message followed by the metadata map, the form the asserts compare.
        Bugsnag.addOnBreadcrumb(breadcrumb -> breadcrumbs.add(breadcrumb.getMessage() + breadcrumb.getMetadata()));
        start();
    }

    @After
    public void tearDown() {
        backend.stop();
        controller.pause().stop().destroy();
    }

    private void start() {
        // start runs more than once in some tests; the previous activity is destroyed first.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Up to 250 polls 20 ms apart, about 5 seconds; idling the main looper runs what network
     * threads posted to it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserts once more, so a timeout fails here with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    private boolean signedIn() {
        // The sign-in screen is the fragment tagged initial; it is gone once sign-in succeeds.
        return activity.getSupportFragmentManager().findFragmentByTag("initial") == null;
    }

    private void waitForError(int message) throws InterruptedException {
        waitFor(() -> activity.<TextView>findViewById(R.id.loginError).getText().toString().equals(activity.getString(message)));
        // An error must also have hidden the loading view.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    private void signIn(String username, String password) {
        activity.<TextView>findViewById(R.id.loginUsername).setText(username);
        activity.<TextView>findViewById(R.id.loginPassword).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private String lastLoginMethod() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("lastLoginMethod", null);
    }

    @Test
    public void standardSignInKeepsTheSessionAndOpensTheUux() throws Exception {
        // Three earlier failed attempts; a sign-in that succeeds must reset the count to 0.
        activity.getSharedPreferences("pin_lockout", Context.MODE_PRIVATE).edit().putInt("loginAttempts", 3).apply();
        signIn("jordan", "secret-1");
        // Shows at once, before the backend has answered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        waitFor(this::signedIn);

        List<String> tokens = backend.getLogonTokens();
        // Each logon hands out two tokens: the first becomes mToken, the second the Q2 token.
        assertEquals(tokens.get(0), ReflectionHelpers.getStaticField(ServiceBuilder.class, "mToken"));
        assertEquals(tokens.get(1), ServiceBuilder.getQ2Token());
        assertTrue(ServiceBuilder.getWebserviceCookies().containsKey("ASP.NET_SessionId"));
        // The session cookie must also reach the web view's cookie store.
        assertTrue(CookieManager.getInstance().getCookie("http://localhost:8777").contains("Q2Session=1"));
        assertEquals(0, activity.getSharedPreferences("pin_lockout", Context.MODE_PRIVATE).getInt("loginAttempts", -1));
        assertEquals("jordan", activity.getSharedPreferences("login_view", Context.MODE_PRIVATE).getString("rememberedUser", null));
        assertEquals("standard", lastLoginMethod());
        assertEquals("1", UserCredentialsHolder.getInstance().getUserId());
        // A standard sign-in opens the UUX at #/landingPage.
        assertEquals(UUX + "#/landingPage", shadowOf(WebFragment.mWebView).getLastLoadedUrl());
        // A success reports onUserAuthSuccess and nothing else to modules.
        assertEquals(List.of("onUserAuthSuccess"), moduleCalls);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessageAndLogsTheMethod() throws Exception {
        signIn("jordan", "wrong");
        waitForError(R.string._t_mob_login_invalid_credentials);
        // The whole string must match, the order of the metadata keys included.
        assertTrue(breadcrumbs.contains("login{reason=invalid credentials, method=standard, success=false}"));
        assertFalse(signedIn());
    }

    @Test
    public void conflictAndGoneAnswersGoOnAsSuccess() throws Exception {
        // Both statuses count as success; each runs on a fresh activity so the first sign-in does
        // not carry over.
        for (int status : new int[]{409, 410}) {
            start();
            backend.setLogonStatus(status);
            signIn("jordan", "secret-1");
            waitFor(this::signedIn);
            assertEquals(backend.getLogonTokens().get(1), ServiceBuilder.getQ2Token());
            assertEquals(UUX + "#/landingPage", shadowOf(WebFragment.mWebView).getLastLoadedUrl());
        }
    }

    @Test
    public void securityBlockPageShowsTheDialog() throws Exception {
        // The 403 answer is a security block page, whose HTML reaches the dialog as its html
        // argument.
        backend.setLogonStatus(403);
        signIn("jordan", "secret-1");
        waitForError(R.string._t_mob_android_login_generic_error);
        SecurityBlockDialogFragment dialog = (SecurityBlockDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SecurityBlockDialog");
        assertTrue(dialog.requireArguments().getString("html").startsWith("<!DOCTYPE html>"));
    }

    @Test
    public void networkFailureAndTimeoutShowTheNetworkError() throws Exception {
        // With the page not fully loaded, a failure also logs loginJavascriptNotYetLoaded.
        UUXLifeCycle.getInstance().setJavascriptLoadedFully(false);
        // With the backend stopped, the sign-in request cannot connect.
        backend.stop();
        signIn("jordan", "secret-1");
        waitForError(R.string._t_mob_login_network_error);
        assertEquals(List.of("onUserAuthFailed"), moduleCalls);
        assertTrue(breadcrumbs.stream().anyMatch(crumb -> crumb.startsWith("loginJavascriptNotYetLoaded")));

        start();
        // Marks the page as loaded, so this time no loginJavascriptNotYetLoaded breadcrumb may
        // appear.
        shadowOf(WebFragment.mWebView).getWebViewClient().onPageFinished(WebFragment.mWebView, UUX);
        // Cleared so the checks below see only the timeout's breadcrumbs.
        breadcrumbs.clear();
        ServiceCalls calls = ServiceBuilder.getMainService().create(ServiceCalls.class);
        // A SocketTimeoutException is handed to onFailure directly, taking the timeout path
        // without waiting for one.
        new Q2LoginResponseManager(activity, new StandardLoginResponseBehavior(activity), backend.getBaseUrl())
                .onFailure(calls.loginUser(new JsonObject()), new SocketTimeoutException("timeout"));
        waitForError(R.string._t_mob_login_network_error);
        assertTrue(breadcrumbs.stream().anyMatch(crumb -> crumb.startsWith("nativeLogonUserTimeout")));
        assertFalse(breadcrumbs.stream().anyMatch(crumb -> crumb.startsWith("loginJavascriptNotYetLoaded")));
    }

    @Test
    public void biometricsKeepMoveAndRemoveTheCredentials() {
        BiometricsAuthentication biometrics = new BiometricsAuthentication(activity);
        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(true);
        // The shadow's flag decides what deviceSupportsBiometrics reports, both ways.
        assertTrue(biometrics.deviceSupportsBiometrics());
        manager.setCanAuthenticate(false);
        assertFalse(biometrics.deviceSupportsBiometrics());

        SecureStorage secure = new SecureStorage(activity);
        secure.saveSecureValue("userid", "SECURE_STORAGE_KEY_PLACEHOLDER", "jordan");
        secure.saveSecureValue("password", "SECURE_STORAGE_KEY_PLACEHOLDER", "secret-1");
        assertEquals(List.of("jordan", "secret-1"), biometrics.getTouchUserInfo());
        // Reading moves the pair out of secure storage: both keys are gone, yet a second read
        // still gives it.
        assertFalse(secure.exists("userid") || secure.exists("password"));
        assertEquals(List.of("jordan", "secret-1"), biometrics.getTouchUserInfo());
        biometrics.removeAuthenticatedTouchUser();
        // After removal the list is empty, not null.
        assertEquals(List.of(), biometrics.getTouchUserInfo());
    }

    @Test
    public void biometricSignInKeepsTheCredentialsOnceEnrolmentSignsIn() throws Exception {
        new BiometricsAuthentication(activity).verifyAccountAndLogin("jordan", "secret-1");
        waitFor(this::signedIn);
        assertEquals("touchID", lastLoginMethod());
        // A plain biometric sign-in keeps no credentials.
        assertEquals(List.of(), new BiometricsAuthentication(activity).getTouchUserInfo());

        start();
        BiometricsAuthentication biometrics = new BiometricsAuthentication(activity);
        // A failed enrolment keeps nothing; only the later success stores the pair.
        biometrics.verifyAccountAndLoginOnEnrollment("jordan", "wrong");
        waitForError(R.string._t_mob_login_invalid_credentials);
        assertEquals(List.of(), biometrics.getTouchUserInfo());
        biometrics.verifyAccountAndLoginOnEnrollment("jordan", "secret-1");
        waitFor(this::signedIn);
        assertEquals(List.of("jordan", "secret-1"), biometrics.getTouchUserInfo());
    }

    /**
     * An expired password (402) while the sign-in screen shows: the biometrics behaviour drops the
     * kept credentials, which hold the old password.
     */
    @Test
    public void expiredPasswordWithTheSignInScreenAsksTheBehaviourToReauthenticate() throws Exception {
        BiometricsAuthentication biometrics = new BiometricsAuthentication(activity);
        biometrics.storeAuthenticatedTouchUser("jordan", "secret-1");
        backend.setLogonStatus(402);
        biometrics.verifyAccountAndLogin("jordan", "secret-1");
        waitForError(R.string._t_mob_android_login_generic_error);
        assertEquals(List.of(), biometrics.getTouchUserInfo());
    }

    /**
     * Public and static so the module store can build it from its class name; only the two auth
     * callbacks record calls.
     */
    public static class ProbeModule implements LifecycleModule {
        public void onCreate() {}
        public void onStart() {}
        public void onResume() {}
        public void onPause() {}
        public void onStop() {}
        public void onLandingPageReached() {}
        public void onUserAuthSuccess() { moduleCalls.add("onUserAuthSuccess"); }
        public void onUserAuthFailed(String message) { moduleCalls.add("onUserAuthFailed"); }
        public void onLogout() {}
        public void onUUXLoaded() {}
        public boolean shouldHandleNewIntent(Intent intent) { return false; }
    }
}
