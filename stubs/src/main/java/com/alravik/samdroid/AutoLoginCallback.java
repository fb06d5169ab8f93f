// Stand-in for the sign-in SDK: result of signing in again with the session kept on this device.
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public interface AutoLoginCallback {
    void onSuccess(UserData userData);

    void onMissingData();

    void onError();
}
