package com.q2.q2_ui_components.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * Gives a button a background for its normal, pressed and disabled looks, each with the same
 * border.
 */
public class ButtonTheme {

    private static final int CORNER_RADIUS_DP = 4;
    private static final int BORDER_WIDTH_DP = 1;

    public static void themeButton(Context context, Button button, String color, String borderColor,
                                   String pressedColor, String disabledColor) {
        float density = context.getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so disabled goes before pressed and
        // the empty catch-all goes last; moved earlier, the catch-all would hide the others.
        background.addState(new int[]{-android.R.attr.state_enabled},
                getShape(disabledColor, borderColor, density));
        background.addState(new int[]{android.R.attr.state_pressed},
                getShape(pressedColor, borderColor, density));
        background.addState(new int[0], getShape(color, borderColor, density));
        button.setBackground(background);
    }

    private static GradientDrawable getShape(String color, String borderColor, float density) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ColorParser.getColorFromColorString(color));
        // dp to pixels: at density 2.5 the 1dp border is Math.round(2.5) = 3 px and the corners
        // are 10 px.
        shape.setStroke(Math.round(BORDER_WIDTH_DP * density), ColorParser.getColorFromColorString(borderColor));
        shape.setCornerRadius(CORNER_RADIUS_DP * density);
        return shape;
    }
}
