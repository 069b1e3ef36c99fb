/* Stand-in for the BLE client library (com.inuker.bluetooth.library): the answer to notify, then
 * every value the characteristic sends. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
