/* Stand-in for the BLE client library (com.inuker.bluetooth.library): the answer to a write. */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
