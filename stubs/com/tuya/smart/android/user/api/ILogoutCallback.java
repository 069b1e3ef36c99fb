// Stand-in for the cloud SDK's logout callback (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
