package com.q2.q2_ui_components.utils;

import android.graphics.Typeface;

public class FontManager {

    /**
     * The font of the given family name (for example "sans-serif-medium"); an unknown name gives
     * the default font.
     */
    public static Typeface getFont(String id) {
        // Always the normal style; bold or italic need another call.
        return Typeface.create(id, Typeface.NORMAL);
    }
}
