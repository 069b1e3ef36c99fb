// Stand-in for the cloud SDK's handle on one device (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    /** dps: a JSON object of data-point id to new value. */
    void publishDps(String dps, IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void removeDevice(IResultCallback callback);
}
