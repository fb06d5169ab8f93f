package com.alravik.bonnie.subscription;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in keys that older versions of the app stored; they are moved to the sign-in SDK's store.
 */
public class CredentialStore {

    /** One stored key. */
    public class Key {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String getValue() {
            return preferences.getString(name, "");
        }
    }

    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public Key getSessionKey() {
        return new Key("sessionKey");
    }

    public Key getAutoLoginKey() {
        return new Key("autoLoginKey");
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
