/*
 * Tells whether the device runs Android Lollipop, API 21, or newer.
 */
package com.alravik.bonnie.utils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
