package com.q2.q2_ui_components.theme;

import android.content.Context;
import android.widget.Button;

import com.google.gson.Gson;
import com.q2.q2_ui_components.utils.ButtonTheme;
import com.q2.q2_ui_components.utils.ColorParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's theme: its colours ship in the app's assets as themes/&lt;name&gt;.json, keyed by the
 * names of AppColors' fields.
 */
public class Theme {

    /**
     * The only theme read; the asset path is built from this name.
     */
    private static final String CURRENT_THEME_NAME = "default";

    public static String getCurrentThemeName() {
        return CURRENT_THEME_NAME;
    }

    public static String getThemeColorsAsJsonString(Context context) {
        try (InputStream inputStream = context.getAssets().open("themes/" + CURRENT_THEME_NAME + ".json")) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at end of stream; a short read copies only the bytes it got.
            while ((read = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            // Decodes only after every byte is in, so a multi-byte character split across two
            // buffers stays whole.
            return content.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // Throws unchecked, so callers never get a null string back.
            throw new IllegalStateException("The theme " + CURRENT_THEME_NAME + " is missing from the assets", e);
        }
    }

    public static AppColors getThemeColors(Context context) {
        // Gson gives null for an empty file.
        return new Gson().fromJson(getThemeColorsAsJsonString(context), AppColors.class);
    }

    public static void themeNormalButton(Context context, AppColors colors, Button button) {
        // The border takes the base colour, so it blends into the normal fill.
        ButtonTheme.themeButton(context, button, colors.primaryButtonColor, colors.primaryButtonColor,
                colors.primaryButtonHighlightColor, colors.primaryButtonDisabledColor);
        button.setTextColor(ColorParser.getColorFromColorString(colors.buttonTextColor));
    }

    public static void themeSubmitButton(Context context, AppColors colors, Button button) {
        ButtonTheme.themeButton(context, button, colors.submitButtonColor, colors.submitButtonColor,
                colors.submitButtonHighlightColor, colors.submitButtonDisabledColor);
        button.setTextColor(ColorParser.getColorFromColorString(colors.submitButtonTextColor));
    }
}
