package com.q2.app.q2_modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;

import com.q2.app.core.TestCoreApplication;
import com.q2.app.core.managers.login.response.StandardLoginResponseBehavior;
import com.q2.app.core.online.WebFragment;
import com.q2.app.core.ui.MainActivity;
import com.q2.app.core.utils.Settings;
import com.q2.sdk_interfaces.*;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The store with modules of the test's own, named in the settings' "sdkModules" the start hands to init.
 * A package to instrument sets its sandbox apart: the process lifecycle starts with this app, as a
 * process's does (other tests leave their activities started).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkModuleStoreTest.ModulesApplication.class, instrumentedPackages = "com.q2.app.q2_modules.sample")
public class SdkModuleStoreTest {
    /** What the modules were told, as "Module moment", in order. */
    static final List<String> told = new CopyOnWriteArrayList<>();
    /**
     * The store is a single instance and told is static, so both are shared by every test in this
     * class.
     */
    private final SdkModuleStore store = SdkModuleStore.INSTANCE;

    public static class ModulesApplication extends TestCoreApplication {
        @Override
        public void onCreate() {
            // The modules must be in the settings before super.onCreate, which hands them to init.
            for (Class<?> module : new Class<?>[]{First.class, Second.class, Methods.class, Screen.class}) {
                try {
                    Settings.getInstance().getAllSettings(this).getJSONObject("sdkModules")
                            .put(module.getSimpleName(), module.getName());
                } catch (JSONException e) {
                    // onCreate cannot throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    public abstract static class Recorder implements LifecycleModule {
        /**
         * The class-name prefix lets told(module) pick out one module's moments.
         */
        void tell(String moment) { told.add(getClass().getSimpleName() + " " + moment); }
        public void onCreate() { tell("create"); }
        public void onStart() { tell("start"); }
        public void onResume() { tell("resume"); }
        public void onPause() { tell("pause"); }
        public void onStop() { tell("stop"); }
        public void onLandingPageReached() { tell("landing"); }
        public void onUserAuthSuccess() { tell("authSuccess"); }
        public void onUserAuthFailed(String message) { tell("authFailed"); }
        public void onLogout() { tell("logout"); }
        public void onUUXLoaded() { tell("uuxLoaded"); }
        public boolean shouldHandleNewIntent(Intent intent) {
            tell("intent");
            // Only the "claim" action is handled.
            return "claim".equals(intent.getAction());
        }
    }

    public static class First extends Recorder implements LifecycleModule { }

    public static class Second extends Recorder implements LifecycleModule { }

    public static class Methods implements MethodModule {
        /**
         * Recording construction shows that each call makes a new instance.
         */
        public Methods() { told.add("Methods new"); }
        public void greet(Context context, String input, MethodModuleCallback callback) { told.add("Methods " + input); }
        /**
         * open takes an Activity rather than a Context, so the store does not count it as a
         * callable method.
         */
        public void open(Activity activity, String input, MethodModuleCallback callback) { }
    }

    public static class Screen implements UIModule { }

    @Test
    public void lifecycleModulesGetTheProcessAndAppMoments() {
        // "create" comes from the app's own start, before any activity exists.
        assertEquals(List.of("create"), told("First"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandardLoginResponseBehavior behavior = new StandardLoginResponseBehavior(main.get());
        behavior.onLoginSuccess(null, 200, 0, "", "", "alice");
        behavior.onFailure(null, new IOException("down"));
        main.pause().stop();
        // The process pause and stop come after a delay, and a second of looper time lets them
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        store.lifeCycleModuleOnLandingPageReached();
        // A finished page in the web view counts as the UUX having loaded.
        shadowOf(WebFragment.mWebView).getWebViewClient().onPageFinished(WebFragment.mWebView, "");
        store.lifeCycleModuleOnLogout();
        assertEquals(List.of("create", "start", "resume", "authSuccess", "authFailed", "pause", "stop", "landing",
                "uuxLoaded", "logout"), told("First"));
        assertEquals(told("First"), told("Second"));

        told.clear();
        // The first module claims the intent, so no other module is asked and one entry is
        // recorded. The unclaimed intent asks both modules, making three entries.
        assertTrue(store.lifeCycleModuleShouldHandleNewIntent(new Intent("claim")));
        assertEquals(1, told.size());
        assertFalse(store.lifeCycleModuleShouldHandleNewIntent(new Intent("other")));
        assertEquals(3, told.size());
    }

    @Test
    public void configsAndMethodAndUiModules() throws Exception {
        // The lifecycle configs are sorted because their order is not part of the check.
        assertEquals(List.of(First.class.getName(), Second.class.getName()), store.getLifecycleModuleConfigs()
                .stream().map(SdkModuleConfig::getClassPath).sorted().collect(Collectors.toList()));
        SdkModuleConfig methods = new SdkModuleConfig(Methods.class.getName());
        assertEquals(List.of(methods), store.getMethodModuleConfigs());
        assertEquals(List.of(new SdkModuleConfig(Screen.class.getName())), store.getUiModuleConfigs());
        assertEquals(List.of("greet"), store.getMethodsForModule(methods));

        Context context = RuntimeEnvironment.getApplication();
        MethodModule.MethodModuleCallback callback = new MethodModule.MethodModuleCallback() { };
        int before = told.size();
        store.callMethodModule("Methods", "greet", "hi", callback, context);
        store.callMethodModule("Methods", "greet", "again", callback, context);
        assertEquals(List.of("Methods new", "Methods hi", "Methods new", "Methods again"), told.subList(before, told.size()));
        assertThrows(ClassNotFoundException.class, () -> store.callMethodModule("Nobody", "greet", "", callback, context));
        // An unknown module name throws ClassNotFoundException. A method without the Context
        // signature throws NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> store.callMethodModule("Methods", "open", "", callback, context));
        assertTrue(store.getUIModule("Screen") instanceof Screen);
    }

    private List<String> told(String module) {
        return told.stream().filter(moment -> moment.startsWith(module + " "))
                .map(moment -> moment.substring(module.length() + 1)).collect(Collectors.toList());
    }
}
