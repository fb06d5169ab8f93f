// Stand-in for the ad network SDK: remembers the app key and whether the app was registered; serves no ads.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;
    private static boolean registered;
    private static boolean testing;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void registerApp(Context context) {
        registered = true;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
