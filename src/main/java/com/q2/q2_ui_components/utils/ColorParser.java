package com.q2.q2_ui_components.utils;

import android.graphics.Color;
import android.util.Log;

import com.bugsnag.android.Bugsnag;

/**
 * Colour strings of the theme to colour ints, as the app core's SystemUtils.getColorFromColorString
 * does; the modules use this one, since they are built without the app core.
 */
public class ColorParser {

    private static final String TAG = "ColorParser";

    public static int getColorFromColorString(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            Log.d(TAG, "Exception trying to getColorFromColorString with String: " + colorString
                    + "\n\t:Exception: " + e.getMessage());
            Bugsnag.notify(e);
            // Falls back to white for a null or unparseable color string, after reporting to Bugsnag.
            return Color.parseColor("#FFFFFF");
        }
    }
}
