package com.q2.q2_ui_components.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Strings {

    /** The app's default shared preferences hold the overriding language tag under this key. */
    private static final String LANGUAGE_KEY = "language";

    /**
     * Applies the overriding language, when one is stored, to the activity's resources, so its
     * strings are read in that language.
     */
    public static void getLanguageAndApply(Activity activity) {
        // This is the file name the platform uses for an app's default shared preferences.
        String language = activity.getSharedPreferences(activity.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getString(LANGUAGE_KEY, "");
        // Empty, whether stored or defaulted, means no override, and the system locale stays.
        if (language.isEmpty()) {
            return;
        }
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        // Updates these resources in place, so text already read keeps its old language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
