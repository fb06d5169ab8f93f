// Stand-in for the sign-in SDK: keeps the session in this device's SharedPreferences ("sam_session").
package com.alravik.samdroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.samdroid.models.SAMSession;

public class SamSessionStore {
    private static final String PREFS = "sam_session";
    private static final String KEY_SESSION = "sessionKey";
    private static final String KEY_USER = "userName";

    public static void saveSession(Context context, SAMSession session) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_SESSION, session.getSessionKey());
        if (session.getUserName() != null) {
            editor.putString(KEY_USER, session.getUserName());
        } else {
            editor.remove(KEY_USER);
        }
        editor.apply();
    }

    public static SAMSession loadSession(Context context) {
        SharedPreferences prefs = prefs(context);
        String key = prefs.getString(KEY_SESSION, null);
        if (key == null) {
            return null;
        }
        return new SAMSession(key, prefs.getString(KEY_USER, null));
    }

    public static void clearSession(Context context) {
        prefs(context).edit().remove(KEY_SESSION).remove(KEY_USER).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
