package com.q2.app.q2_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.q2.app.core.CoreApplication;
import com.q2.app.core.managers.login.LoginManager;
import com.q2.app.core.managers.login.response.StandardLoginResponseBehavior;
import com.q2.app.core.ui.MainActivity;
import com.q2.app.q2_modules.modules.SampleModules;
import com.q2.app.q2_modules.modules.SampleModules.Methods;
import com.q2.app.q2_modules.modules.SampleModules.Screen;
import com.q2.app.ws.ServiceBuilder;
import com.q2.backend.MobileWsBackend;
import com.q2.sdk_interfaces.MethodModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Runs in a sandbox of its own (instrumentedPackages sets it apart), so that the process lifecycle
 * starts with this app, as a process's does: other tests leave their activities started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleModules.ModulesApplication.class, instrumentedPackages = "com.q2.app.q2_modules.modules")
public class SdkModuleStoreTest {

    private final SdkModuleStore store = SdkModuleStore.INSTANCE;

    @Test
    public void lifecycleModulesGetTheProcessAndAppMoments() throws Exception {
        assertEquals(List.of("create"), told("First"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MobileWsBackend backend = new MobileWsBackend(0);
        backend.route("POST", "/mobilews/logonUser", request -> new MobileWsBackend.Reply(200,
                "{\"data\":{\"token\":\"t\",\"initialUuxUrl\":\"#/landing\"}}"));
        backend.start();
        ServiceBuilder.initMainService(backend.getBaseUrl(), CoreApplication.getApiGuard());
        signIn(main.get(), "authSuccess");
        backend.stop();
        signIn(main.get(), "authFailed");
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        store.lifeCycleModuleOnLandingPageReached();
        store.lifeCycleModuleOnUuxLoaded();
        store.lifeCycleModuleOnLogout();
        assertEquals(List.of("create", "start", "resume", "authSuccess", "authFailed", "pause", "stop", "landing",
                "uuxLoaded", "logout"), told("First"));
        assertEquals(told("First"), told("Second"));

        SampleModules.told.clear();
        assertTrue(store.lifeCycleModuleShouldHandleNewIntent(new Intent("claim")));
        assertEquals(1, SampleModules.told.size());
        assertFalse(store.lifeCycleModuleShouldHandleNewIntent(new Intent("other")));
        assertEquals(3, SampleModules.told.size());
    }

    @Test
    public void configsAndMethodAndUiModules() throws Exception {
        assertEquals(List.of("First", "Second"), store.getLifecycleModuleConfigs().stream()
                .map(config -> config.getClassPath().replaceAll(".*\\$", "")).sorted().collect(Collectors.toList()));
        SdkModuleConfig methods = new SdkModuleConfig(Methods.class.getName());
        assertEquals(List.of(methods), store.getMethodModuleConfigs());
        assertEquals(List.of(new SdkModuleConfig(Screen.class.getName())), store.getUiModuleConfigs());
        assertEquals(List.of("greet"), store.getMethodsForModule(methods));

        Context context = RuntimeEnvironment.getApplication();
        MethodModule.MethodModuleCallback callback = new MethodModule.MethodModuleCallback() {};
        int before = SampleModules.told.size();
        store.callMethodModule("Methods", "greet", "hi", callback, context);
        store.callMethodModule("Methods", "greet", "again", callback, context);
        assertEquals(List.of("Methods new", "Methods greet hi", "Methods new", "Methods greet again"),
                SampleModules.told.subList(before, SampleModules.told.size()));
        assertThrows(ClassNotFoundException.class, () -> store.callMethodModule("Nobody", "greet", "", callback, context));
        assertThrows(NoSuchMethodException.class, () -> store.callMethodModule("Methods", "open", "", callback, context));
        assertTrue(store.getUIModule("Screen") instanceof Screen);
    }

    private static void signIn(MainActivity activity, String moment) throws InterruptedException {
        new LoginManager(activity, new StandardLoginResponseBehavior(activity), "alice", "secret").loginUser();
        for (int i = 0; i < 500 && !told("First").contains(moment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> told(String module) {
        return SampleModules.told.stream().filter(told -> told.startsWith(module + " "))
                .map(told -> told.substring(module.length() + 1)).collect(Collectors.toList());
    }
}
