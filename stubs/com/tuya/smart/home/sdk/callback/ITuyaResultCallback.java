// Stand-in for the cloud SDK's result callback (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
