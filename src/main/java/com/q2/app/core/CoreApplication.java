package com.q2.app.core;

import android.app.Application;
import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.q2.app.core.dagger.ApplicationComponent;
import com.q2.app.core.dagger.CoreApplicationModule;
import com.q2.app.core.dagger.DaggerApplicationComponent;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.managers.appevents.AppEventManager;
import com.q2.app.core.modules.sdk.Q2SdkUtils;
import com.q2.app.core.utils.Settings;
import com.q2.app.q2_modules.SdkModuleConfig;
import com.q2.app.q2_modules.SdkModuleStore;
import com.q2.app.ws.ServiceBuilder;
import com.q2.sdk_interfaces.SdkUtils;
import com.talradex.APIGuard;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's Application: sets up the components, the bus, the web service and the SDK modules at
 * start.
 */
public class CoreApplication extends Application {

    /**
     * Set at the start of onCreate; getAppContext throws before then.
     */
    private static CoreApplication application;
    private static APIGuard apiGuard;

    private ApplicationComponent applicationComponent;

    public static CoreApplication getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static APIGuard getApiGuard() {
        return apiGuard;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup so code run during it can reach the application.
        application = this;

        applicationComponent = DaggerApplicationComponent.builder()
                .coreApplicationModule(new CoreApplicationModule(this))
                .build();
        applicationComponent.inject(this);

        // Bugsnag is started before AppEventManager is registered, because that manager leaves
        // breadcrumbs through Bugsnag.
        Configuration bugsnagConfiguration = Configuration.load(this);
        // The plugin goes into the configuration before Bugsnag.start reads it.
        bugsnagConfiguration.addPlugin(ServiceBuilder.getBugsnagOkHttpPlugin());
        Bugsnag.start(this, bugsnagConfiguration);
        ObserverBus.getInstance().registerToDefault(new AppEventManager());

        // Created before the main service, which is built with it.
        apiGuard = new APIGuard();
        Settings settings = Settings.getInstance();
        ServiceBuilder.initMainService(settings.getBaseUrl(this), apiGuard);
        // A missing deviceId does not throw; optString falls back to its default.
        ServiceBuilder.setAndroidId(settings.getAllSettings(this).optString("deviceId"));
        SdkUtils.INSTANCE.setProvider(Q2SdkUtils.INSTANCE);
        SdkModuleStore.INSTANCE.init(getSdkModuleConfigs(settings.getAllSettings(this)));
    }

    /**
     * The settings' "sdkModules": identifier to module class.
     */
    private static Map<String, SdkModuleConfig> getSdkModuleConfigs(JSONObject settings) {
        Map<String, SdkModuleConfig> configs = new HashMap<>();
        // With no "sdkModules" object the map stays empty, and no module is configured.
        JSONObject sdkModules = settings.optJSONObject("sdkModules");
        if (sdkModules != null) {
            Iterator<String> identifiers = sdkModules.keys();
            while (identifiers.hasNext()) {
                String identifier = identifiers.next();
                // JSON keys are unique, so no entry is replaced; optString turns a non-string
                // value into its text.
                configs.put(identifier, new SdkModuleConfig(sdkModules.optString(identifier)));
            }
        }
        return configs;
    }
}
