/* Stand-in for the BLE client library (com.inuker.bluetooth.library): the answer to requestMtu, with the MTU now in use. */
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer data);
}
