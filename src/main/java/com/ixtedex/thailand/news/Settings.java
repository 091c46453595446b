/*
 * Wraps the default SharedPreferences in typed getters and setters, each with a fixed key and
 * default. No state is held beyond the preferences object, so a new Settings can be built from any
 * Context. Setters use apply(), which updates the in-memory copy at once and writes to disk in the
 * background, so a read right after sees the new value.
 */
package com.ixtedex.thailand.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored choices, kept in the default shared preferences.
 */
public class Settings {
    /** The stub API server on this machine; a stored "api_base_url" points the app elsewhere. */
    public static final String DEFAULT_API_BASE_URL = "http://localhost:8089/";

    /**
     * These are the default preferences, so every Settings instance, and any code writing the same
     * keys directly (the test writes "quick_read" and "ads_blocked"), shares one store.
     */
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 0 opens the compact site list, any other value the full one. */
    public int getFullLayout() {
        // The default of 1 means a fresh install opens MainActivity through StartupActivity.
        return preferences.getInt("full_layout", 1);
    }

    /**
     * There is no setter here; the value is whatever was last written under "ads_blocked".
     */
    public boolean getIsAdsBlocked() {
        return preferences.getBoolean("ads_blocked", false);
    }

    /** Feed title size in sp. */
    public int getTextSize() {
        return preferences.getInt("text_size", 16);
    }

    public void setTextSize(int textSize) {
        preferences.edit().putInt("text_size", textSize).apply();
    }

    /** 0 loads feed images, 1 does not. */
    public int getChooseImage() {
        return preferences.getInt("choose_image", 0);
    }

    public void setChooseImage(int chooseImage) {
        preferences.edit().putInt("choose_image", chooseImage).apply();
    }

    /** 0 collapses feed descriptions, 1 shows them whole. */
    public int getCollapseExpand() {
        return preferences.getInt("collapse_expand", 0);
    }

    public void setCollapseExpand(int collapseExpand) {
        preferences.edit().putInt("collapse_expand", collapseExpand).apply();
    }

    public int getLaunchAppFromNotifyCount() {
        // The count stays 0 until setLaunchAppFromNotifyCount stores a value.
        return preferences.getInt("launch_from_notify_count", 0);
    }

    public void setLaunchAppFromNotifyCount(int count) {
        preferences.edit().putInt("launch_from_notify_count", count).apply();
    }

    /** true opens articles in the app's own reader instead of a custom tab. */
    public boolean getIsQuickRead() {
        return preferences.getBoolean("quick_read", false);
    }

    public String getCountryCodeSelected() {
        return preferences.getString("country_code", "th");
    }

    public String getApiBaseUrl() {
        // Read fresh on each call, so NetworkClient follows a changed base. The SiteItem URLs
        // seeded by DatabaseHelper keep the base that was set when the database was created.
        return preferences.getString("api_base_url", DEFAULT_API_BASE_URL);
    }
}
