// Stand-in for the sign-in SDK: a session key and the user name it belongs to, kept on this device.
package com.alravik.samdroid.models;

import java.io.Serializable;

public class SAMSession implements Serializable {
    private final String sessionKey;
    private final String userName;

    public SAMSession(String sessionKey) {
        this(sessionKey, null);
    }

    public SAMSession(String sessionKey, String userName) {
        this.sessionKey = sessionKey;
        this.userName = userName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserName() {
        return userName;
    }
}
