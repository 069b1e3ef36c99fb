// Stand-in for the cloud SDK's result callback (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
