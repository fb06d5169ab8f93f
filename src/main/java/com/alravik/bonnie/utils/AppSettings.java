package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.models.Environment;

/**
 * Settings of this install: the web service, the sign-in environment and the article text size.
 */
public class AppSettings {
    public static final String TEXT_SIZE = "textSize";
    private static final int[] TEXT_SIZES = {100, 125, 150, 75};

    protected final Context context;
    private final SharedPreferences preferences;

    AppSettings(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        return AppSettings_.getInstance_(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The web service's base URL; the first of the list unless another was picked. */
    public String getWebServiceUrl() {
        return preferences.getString("webServiceUrl", context.getResources().getStringArray(R.array.web_services)[0]);
    }

    public void setWebServiceUrl(String url) {
        preferences.edit().putString("webServiceUrl", url).apply();
    }

    public Environment getSamEnvironment() {
        return Environment.valueOf(preferences.getString("samEnvironment", Environment.PRODUCTION.name()));
    }

    public void setSamEnvironment(Environment environment) {
        preferences.edit().putString("samEnvironment", environment.name()).apply();
    }

    /** The article text size in percent. */
    public int getTextSize() {
        return preferences.getInt(TEXT_SIZE, TEXT_SIZES[0]);
    }

    /** Steps to the next text size, back to the first after the last. */
    public void stepTextSize() {
        int next = 0;
        for (int i = 0; i < TEXT_SIZES.length; i++) {
            if (TEXT_SIZES[i] == getTextSize()) {
                next = (i + 1) % TEXT_SIZES.length;
            }
        }
        preferences.edit().putInt(TEXT_SIZE, TEXT_SIZES[next]).apply();
    }
}
