/*
 * Holds one ActivityHelper_ per application context, built on first request under the class lock.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The single ActivityHelper of the app.
 */
public final class ActivityHelper_ extends ActivityHelper {

    private static ActivityHelper_ instance_;

    private ActivityHelper_(Context context) {
        super(context);
    }

    public static synchronized ActivityHelper_ getInstance_(Context context) {
        // A different application context builds a fresh instance, which drops the kept cards and
        // the selected slide.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            instance_ = new ActivityHelper_(context.getApplicationContext());
        }
        return instance_;
    }
}
