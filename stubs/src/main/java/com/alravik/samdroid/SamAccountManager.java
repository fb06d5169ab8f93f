// Stand-in for the sign-in SDK: accounts and sessions live on this device only; no account has market access.
package com.alravik.samdroid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.alravik.samdroid.models.Environment;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

import java.util.UUID;

public class SamAccountManager {
    private static final String PREFS = "sam_session";
    private static final String KEY_LINK_PROMPT_SHOWN = "link_prompt_shown";

    private static Environment environment = Environment.PRODUCTION;

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static void login(Context context, String userName, String password, LoginCallback callback) {
        startSession(context, userName, password, callback);
    }

    public static void createAccount(Context context, String userName, String password, LoginCallback callback) {
        startSession(context, userName, password, callback);
    }

    public static void autoLogin(Context context, AutoLoginCallback callback) {
        SAMSession session = SamSessionStore.loadSession(context);
        if (session == null) {
            callback.onMissingData();
            return;
        }
        String key = session.getSessionKey();
        if (key == null || key.isEmpty()) {
            callback.onError();
            return;
        }
        String name = session.getUserName();
        callback.onSuccess(new UserData(name == null ? "" : name));
    }

    public static void promptAccountLink(Activity activity, final Runnable onLink) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_LINK_PROMPT_SHOWN, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Link your account")
                .setMessage("Link your subscription account to read everywhere.")
                .setPositiveButton("Link account", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onLink != null) {
                            onLink.run();
                        }
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
        prefs.edit().putBoolean(KEY_LINK_PROMPT_SHOWN, true).apply();
    }

    private static void startSession(Context context, String userName, String password, LoginCallback callback) {
        if (isBlank(userName) || isBlank(password)) {
            callback.onError("User name and password are required");
            return;
        }
        SamSessionStore.saveSession(context, new SAMSession(UUID.randomUUID().toString(), userName));
        callback.onSuccess(new UserData(userName));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
