// Stand-in for the sign-in SDK: base type of the signed-in user's data.
package com.alravik.samdroid.models;

import java.io.Serializable;

public abstract class UserDataBase implements Serializable {
    public abstract boolean hasMarketAccess();
}
