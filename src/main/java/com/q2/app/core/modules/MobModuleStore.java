package com.q2.app.core.modules;

import android.util.Log;

import com.q2.app.core.CoreApplication;
import com.q2.app.core.utils.Settings;
import com.q2.app.q2_modules.ModuleUtils;

import org.json.JSONObject;

/**
 * Hands out the app's modules by slot: the module class that the settings' "modules" name for the
 * slot, else the slot's default module.
 */
public class MobModuleStore {

    private static final String TAG = "MobModuleStore";
    private static final MobModuleStore INSTANCE = new MobModuleStore();

    public static MobModuleStore getInstance() {
        return INSTANCE;
    }

    public <T> T getModuleByType(Class<T> moduleInterface, ModuleTypes moduleType) {
        JSONObject modules = Settings.getInstance().getAllSettings(CoreApplication.getAppContext())
                .optJSONObject("modules");
        // With no "modules" object, or no entry for the slot, the name is "" and the slot's
        // default is used.
        String className = modules == null ? "" : modules.optString(moduleType.getSlotName(), "");
        if (!className.isEmpty()) {
            try {
                return moduleInterface.cast(ModuleUtils.Companion.instantiateModule(Class.forName(className)));
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "Module class not found for " + moduleType.getSlotName() + ": " + className);
            }
        }
        return moduleInterface.cast(moduleType.getDefaultModule());
    }
}
