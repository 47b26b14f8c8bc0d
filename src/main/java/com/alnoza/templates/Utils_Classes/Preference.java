package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The templates' own store of strings (the catalogue, its server folder and each template's
 * layers), kept across starts.
 */
public class Preference {
    private final Context context;
    private SharedPreferences preferences;

    public Preference(Context context) {
        this.context = context;
        setPreference();
    }

    /** Opens the store. */
    public void setPreference() {
        preferences = context.getSharedPreferences("templates", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
