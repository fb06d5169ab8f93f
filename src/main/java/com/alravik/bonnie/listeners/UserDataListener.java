/*
 * Callback that hands its implementer a set of user data.
 */
package com.alravik.bonnie.listeners;

import com.alravik.samdroid.models.UserDataBase;

import java.util.Set;

public interface UserDataListener {
    void onUserDataChanged(Set<UserDataBase> userData);
}
