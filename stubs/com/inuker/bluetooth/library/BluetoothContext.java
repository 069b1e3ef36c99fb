/* Stand-in for the BLE client library (com.inuker.bluetooth.library): keeps the application
 * context that BluetoothClient is made with. */
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {
    private static Context sContext;

    public static void set(Context context) {
        sContext = context;
    }

    public static Context get() {
        return sContext;
    }
}
