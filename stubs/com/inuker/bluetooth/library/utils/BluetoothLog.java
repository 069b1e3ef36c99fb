/* Stand-in for the BLE client library (com.inuker.bluetooth.library): its log. */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    public static void v(String msg) {
        Log.v("BluetoothLog", msg);
    }
}
