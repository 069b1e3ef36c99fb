/* Stand-in for the BLE client library (com.inuker.bluetooth.library): told of each connect and
 * disconnect of the address it is registered for. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
