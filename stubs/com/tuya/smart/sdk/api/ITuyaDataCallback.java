// Stand-in for the cloud SDK's data callback (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
