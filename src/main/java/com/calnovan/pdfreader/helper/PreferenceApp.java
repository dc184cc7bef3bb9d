/*
 * Wraps the private SharedPreferences file "pdfreader" with string and boolean accessors. Writes
 * go through apply: they are visible to the next read at once and reach disk asynchronously.
 */
package com.calnovan.pdfreader.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: view_type, sort_by, first_launch and show_thumbnails.
 */
public class PreferenceApp {

    private final SharedPreferences preferences;

    public PreferenceApp(Context context) {
        preferences = context.getSharedPreferences("pdfreader", Context.MODE_PRIVATE);
    }

    // "" when unset
    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        // An unset key reads as false, so show_thumbnails starts off.
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
