// Stand-in for the crash reporting SDK: writes non-fatal errors to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable t) {
        Log.e("Crashlytics", "Non-fatal", t);
    }
}
