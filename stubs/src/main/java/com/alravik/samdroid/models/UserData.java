// Stand-in for the sign-in SDK: the signed-in user's data; no account of this stand-in has market access.
package com.alravik.samdroid.models;

public class UserData extends UserDataBase {
    private final String userName;

    public UserData(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public boolean hasMarketAccess() {
        return false;
    }
}
