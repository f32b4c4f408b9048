package com.q2.app.core.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonObject;
import com.q2.app.core.*;
import com.q2.app.core.online.WebFragment;
import com.q2.app.core.ui.*;
import com.q2.app.core.views.*;
import com.q2.app.ws.ServiceBuilder;
import com.q2.backend.MobileWsBackend;
import com.q2.backend.MobileWsBackend.Reply;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.enrollmentprompt.PushEnrollmentActivity;
import com.q2.sdk_interfaces.*;
import com.talradex.AGRequest;
import com.talradex.APIGuard;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** Q2SdkUtils as modules reach it through SdkUtils, SystemUtils and Utils, with the app started. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final List<String> crumbs = new CopyOnWriteArrayList<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * One proxy answers both callback interfaces. Each call records the method name without its
     * first two letters plus the first argument, so onFailure(e) becomes "Failure " followed by e.
     */
    private final Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Q2ConfigResponseCallback.class,
            SSOContentResponseCallback.class}, (proxy, method, args) -> answers.add(method.getName().substring(2) + " " + args[0]));
    private MobileWsBackend backend;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private SdkUtilsProvider utils;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        utils = SdkUtils.INSTANCE.getProvider();
        backend = new MobileWsBackend(0);
        backend.start();
        // The API guard is passed in so requests carry its headers, which systemUtilsJobs relies
        // on for the state header.
        ServiceBuilder.initMainService(backend.getBaseUrl(), CoreApplication.getApiGuard());
        Bugsnag.addOnBreadcrumb(crumb -> crumbs.add(crumb.getMessage() + " " + crumb.getMetadata()));
    }

    @After
    public void stop() {
        backend.stop();
        controller.pause().stop().destroy();
    }

    @Test
    public void sdkUtilsCallTheService() throws Exception {
        JSONObject settings = Settings.getInstance().getAllSettings(activity);
        settings.put("targetURLBase", backend.getBaseUrl());
        // Each pass makes the call first and routes the next reply after. The calls therefore see
        // the default config, then 503 "Down", then an empty 204, then a 200 with "<html>".
        for (Reply reply : new Reply[]{new Reply(503, "Down"), new Reply(204, ""), new Reply(200, "<html>"), null}) {
            await(() -> utils.getQ2ConfigObject((Q2ConfigResponseCallback) callback), 1);
            backend.route("GET", "/q2config", request -> reply);
        }
        // SSO content goes through the main service, so it still reaches the backend after the
        // base URL is set back to the one constructUrl is checked against.
        settings.put("targetURLBase", "http://localhost:8777");
        backend.addSsoVendor(7, "https://sso.test/in");
        await(() -> utils.getSSOContent(7, (SSOContentResponseCallback) callback), 1);
        await(() -> utils.getSSOContent(8, (SSOContentResponseCallback) callback), 1);
        // Answers are normalised by dropping the " of type ..." tail of the JSON error and
        // reducing any JSON holding "url" to "url <value>".
        assertEquals(List.of("ReceivingQ2ConfigObject " + backend.getQ2Config(), "ReceivingErrorContent Down",
                "Failure java.lang.Exception: Empty response", "Failure org.json.JSONException: Value <html>",
                "ReceivingSSOContent url https://sso.test/in", "ReceivingErrorContent {\"message\":\"No such vendor\"}"),
                answers.stream().map(answer -> answer.replaceAll(" of type.*", "")
                        .replaceAll("\\{.*\"url\":\"([^\"]*).*", "url $1")).toList());
    }

    @Test
    public void sdkUtilsValuesAndScreen() throws Exception {
        new PushLocalStorage(activity).saveFcmPushToken("fcm");
        assertEquals(Arrays.asList("#212121", "Mobile Banking", null, "4.4", null, TestCoreApplication.DEVICE_ID, "fcm"),
                Arrays.asList(utils.getColor("contentTextColor"), utils.getString("app_name"), utils.getString("none"),
                utils.getSetting("frameworkVersion"), utils.getSetting("none"), utils.getDeviceID(), utils.getFCMToken()));
        JSONObject modules = Settings.getInstance().getAllSettings(activity).getJSONObject("modules");
        // When the push entry names another class, no token is given. The entry is put back on the
        // next line for the rest of the test.
        modules.put("push", "com.q2.push.Gone");
        assertNull(utils.getFCMToken());
        modules.put("push", "com.q2.push.PushModule");
        utils.logEvent("sdkEvent", Map.of("screen", "bills"));
        assertTrue(crumbs.contains("sdkEvent {screen=bills}"));

        utils.showLoadingView();
        // idle() runs posted tasks first, since the loading view changes on the main thread.
        assertEquals(View.VISIBLE, idle().findViewById(R.id.loadingView).getVisibility());
        utils.hideLoadingView();
        assertEquals(View.GONE, idle().findViewById(R.id.loadingView).getVisibility());
        utils.runJavascriptInUUX("q2.refresh()", null);
        ShadowWebView web = shadowOf(WebFragment.mWebView);
        assertEquals("q2.refresh()", web.getLastEvaluatedJavascript());
        utils.loadPathInUuxViewAfterLogon("accounts");
        // After logon the path is appended to the UUX URL as a "#/" fragment.
        assertEquals(Utils.constructUrl(activity) + "#/accounts", web.getLastLoadedUrl());
        utils.loadPathInUuxViewBeforeLogon("branches");
        assertEquals(Utils.constructUrl(idle()) + "#/branches", web.getLastLoadedUrl());
        Fragment fragment = new Fragment();
        utils.showFragment(fragment);
        assertSame(fragment, idle().getSupportFragmentManager().findFragmentById(R.id.subViewContainer));
        utils.hideFragment();
        assertNull(idle().getSupportFragmentManager().findFragmentById(R.id.subViewContainer));
    }

    @Test
    public void systemUtilsJobs() throws Exception {
        // "\r\n" is dropped, leaving one space. Null and empty notifications show no tip. The
        // earlier tip is dismissed first so it cannot be mistaken for the new one.
        for (String notification : new String[]{"Closed at noon\r\n today", null, ""}) {
            QuickTip.getInstance().dismissSystemNotification();
            backend.setSystemNotification(notification);
            // With 0 answers expected, this waits only for the network calls to finish.
            await(() -> SystemUtils.checkForSystemNotification(activity), 0);
            assertEquals(notification == null || notification.isEmpty() ? null : "Closed at noon today", tip());
        }
        await(() -> SystemUtils.preLogonUser("al"), 0);
        JsonObject preLogon = backend.getPreLogon("al");
        AGRequest guarded = new AGRequest.Builder().url(backend.getBaseUrl()).build();
        // The state from the pre-logon reply is kept by the API guard and sent on later requests
        // under STATE_HEADER.
        CoreApplication.getApiGuard().transformRequest(guarded);
        assertEquals(preLogon.get("state").getAsString(), guarded.getHeaders().get(APIGuard.STATE_HEADER));
        assertEquals(TestCoreApplication.DEVICE_ID, preLogon.get("deviceId").getAsString());
        // With the backend down, the check shows no tip.
        backend.stop();
        await(() -> SystemUtils.checkForSystemNotification(activity), 0);
        assertNull(tip());

        SystemUtils.checkForSystemMaintenance((LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("initial"));
        ShadowWebView web = shadowOf(WebFragment.mWebView);
        // Maintenance is read by evaluating script in the web view, and the test feeds that
        // callback its values by hand.
        assertEquals("(function(){ return window.Q2_CONFIG[\"maintenance\"] })()", web.getLastEvaluatedJavascript());
        backend.getQ2Config().getAsJsonObject("maintenance").addProperty("SYSTEM_MAINTENANCE", true);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(backend.getQ2Config().get("maintenance") + "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string._t_mob_system_maintenance),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A false flag and "null" open no further dialog. "null" leaves an "Exception getting
        // maintenance" breadcrumb.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"SYSTEM_MAINTENANCE\":false}");
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(crumbs.stream().anyMatch(crumb -> crumb.startsWith("Exception getting maintenance")));

        // The flag turns on access codes via push and starts push enrollment. A null config turns
        // it off.
        SystemUtils.updatePushCapabilitiesAndInitializePush(activity, new JSONObject("{\"allowPushAccessCodeTargets\":true}"));
        assertTrue(Settings.getInstance().isSacViaPushAllowed(activity));
        assertEquals(PushEnrollmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SystemUtils.updatePushCapabilitiesAndInitializePush(activity, null);
        assertFalse(Settings.getInstance().isSacViaPushAllowed(activity));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void coloursDpAndUrls() {
        // A six-digit colour gets a full alpha of 0xFF.
        assertEquals(0xFF336699, SystemUtils.getColorFromColorString("#336699"));
        // "sea" is not a colour, and the fill comes out white.
        assertEquals(ColorStateList.valueOf(Color.WHITE), SystemUtils.getDrawableWithBorderFromColorString("sea", "#000", 2).getColor());
        // At 420dpi the density is 2.625. dpToPx truncates 1 dp to 2, convertDPItoPixels rounds it
        // to 3, and 27 px / 2.625 = 10.29 becomes 10.
        assertEquals(List.of(2, 3, 10), List.of(SystemUtils.dpToPx(1), Utils.convertDPItoPixels(activity, 1), SystemUtils.pxToDp(27)));
        String parameters = "?fw=4.4&target=android&cversion=4&native=login,mrdc,push";
        assertEquals("http://localhost:8777/uux.aspx" + parameters, Utils.constructUrl(activity));
        assertEquals("http://localhost:8777/help" + parameters, Utils.constructCustomPageUrl(activity, "help"));
        assertEquals(List.of(true, false), List.of(Utils.isPowerOfTwo(64), Utils.isPowerOfTwo(48)));
        // Reading connectivity requires this permission.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertTrue(Utils.isOnline(activity));
        shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertFalse(Utils.isOnline(activity)); // a VPN alone is offline
    }

    private MainActivity idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String tip() {
        ViewGroup content = idle().findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // The tip is taken to be the last view added to the content root, so any other last child
        // reads as no tip.
        return last instanceof Q2TextView ? ((Q2TextView) last).getText().toString() : null;
    }

    /** Makes the call; waits for the answers it gives and the web service's calls. */
    private void await(Runnable call, int answering) throws Exception {
        int before = answers.size();
        call.run();
        OkHttpClient client = (OkHttpClient) ServiceBuilder.getMainService().callFactory();
        // This waits at most 500 × 10 ms = 5 s for running calls to end and the expected answers
        // to arrive. It does not fail on timeout.
        for (int i = 0; i < 500 && (client.dispatcher().runningCallsCount() > 0 || answers.size() < before + answering); i++) {
            Thread.sleep(10);
        }
        idle();
    }
}
