package com.q2.q2_ui_components.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Device {

    /**
     * The name the user gave the device in its settings, else its model.
     */
    public static String getUserDefinedDeviceName(Context context) {
        String deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // An empty name counts as unset, like null, so the model is used.
        return deviceName == null || deviceName.isEmpty() ? Build.MODEL : deviceName;
    }
}
