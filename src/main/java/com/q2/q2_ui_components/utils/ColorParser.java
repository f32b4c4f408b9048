package com.q2.q2_ui_components.utils;

import com.q2.app.core.utils.SystemUtils;

/**
 * Colour strings of the theme to colour ints, for the modules: the app core's
 * SystemUtils.getColorFromColorString does the work.
 */
public class ColorParser {

    /**
     * Same input and result as SystemUtils.getColorFromColorString; nothing is added here.
     */
    public static int getColorFromColorString(String colorString) {
        return SystemUtils.getColorFromColorString(colorString);
    }
}
