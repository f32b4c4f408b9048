package com.q2.app.q2_modules.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.q2.app.core.TestCoreApplication;
import com.q2.app.core.utils.Settings;
import com.q2.sdk_interfaces.LifecycleModule;
import com.q2.sdk_interfaces.MethodModule;
import com.q2.sdk_interfaces.UIModule;

import org.json.JSONException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small SDK modules as an app's integrator writes them, named in the settings' "sdkModules" by
 * ModulesApplication, so that the app's start hands them to SdkModuleStore.init.
 */
public class SampleModules {

    /** What the modules were told, as "Module moment", in order. */
    public static final List<String> told = new CopyOnWriteArrayList<>();

    /** Records each moment; claims the intents whose action is "claim". */
    public abstract static class Recorder implements LifecycleModule {
        private void tell(String moment) { told.add(getClass().getSimpleName() + " " + moment); }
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
            return "claim".equals(intent.getAction());
        }
    }

    public static class First extends Recorder implements LifecycleModule {}

    public static class Second extends Recorder implements LifecycleModule {}

    public static class Methods implements MethodModule {
        public Methods() { told.add("Methods new"); }
        public void greet(Context context, String input, MethodModuleCallback callback) { told.add("Methods greet " + input); }
        public void greet(String input) {}
        public void open(Activity activity, String input, MethodModuleCallback callback) {}
    }

    public static class Screen implements UIModule {}

    public static class ModulesApplication extends TestCoreApplication {
        @Override
        public void onCreate() {
            try {
                for (Class<?> module : new Class<?>[]{First.class, Second.class, Methods.class, Screen.class}) {
                    Settings.getInstance().getAllSettings(this).getJSONObject("sdkModules")
                            .put(module.getSimpleName(), module.getName());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }
}
