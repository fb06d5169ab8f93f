// Stand-in for the sign-in SDK: result of signing in or creating an account.
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public interface LoginCallback {
    void onSuccess(UserData userData);

    void onError(String message);
}
