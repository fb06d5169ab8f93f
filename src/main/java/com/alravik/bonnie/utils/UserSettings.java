package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What this user has seen: how often the app was launched and which one-time dialogs were shown.
 */
public class UserSettings {
    private final SharedPreferences preferences;

    public UserSettings(Context context) {
        preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public int countLaunch() {
        int launches = preferences.getInt("launches", 0) + 1;
        preferences.edit().putInt("launches", launches).apply();
        return launches;
    }

    /** True the first time it is asked for the key, false after. */
    public boolean markShown(String key) {
        boolean first = !preferences.getBoolean(key, false);
        preferences.edit().putBoolean(key, true).apply();
        return first;
    }
}
