/* Stand-in for the BLE client library (com.inuker.bluetooth.library): connection states, as told
 * to connect-status listeners (STATUS_CONNECTED/STATUS_DISCONNECTED) and as answered by
 * getConnectStatus (STATUS_DEVICE_*). */
package com.inuker.bluetooth.library;

public class Constants {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;
}
