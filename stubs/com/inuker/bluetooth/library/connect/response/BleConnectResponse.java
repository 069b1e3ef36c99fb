/* Stand-in for the BLE client library (com.inuker.bluetooth.library): the answer to connect, with the device's services. */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
