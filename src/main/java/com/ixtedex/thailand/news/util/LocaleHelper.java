/*
 * Returns the given context unchanged when no language is stored; otherwise it returns a new
 * context whose configuration carries that language.
 */
package com.ixtedex.thailand.news.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/** Applies the language stored under "language" in the preferences, if there is one. */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        // This changes the process-wide default locale, which also affects formatting outside this
        // context.
        Locale.setDefault(locale);
        // Works on a copy, so the resources' current configuration object is not modified.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
