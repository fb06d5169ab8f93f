// Stand-in for the analytics SDK: tracks whether a session was started and the app is resumed, and logs it.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class j {
    private static Context context;
    static boolean started;
    static boolean resumed;

    public static void a(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        started = true;
        Log.d("Analytics", "Session started for " + context.getPackageName());
    }

    public static void c() {
        resumed = true;
        Log.d("Analytics", "Resumed");
    }

    public static void d() {
        resumed = false;
        Log.d("Analytics", "Paused");
    }
}
