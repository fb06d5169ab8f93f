/*
 * Holds one AppSettings_ bound to the application context, created on first request under the
 * class lock.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The single AppSettings of the app.
 */
public final class AppSettings_ extends AppSettings {

    private static AppSettings_ instance_;

    private AppSettings_(Context context) {
        super(context);
    }

    public static synchronized AppSettings_ getInstance_(Context context) {
        // Rebuilt only when the application context differs; the values live in preferences, so
        // nothing stored is lost.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new AppSettings_(context.getApplicationContext());
        }
        return instance_;
    }
}
