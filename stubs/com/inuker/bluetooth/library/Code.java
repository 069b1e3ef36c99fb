/* Stand-in for the BLE client library (com.inuker.bluetooth.library): result codes of its
 * requests. */
package com.inuker.bluetooth.library;

public class Code {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    public static String toString(int code) {
        switch (code) {
            case REQUEST_SUCCESS:
                return "REQUEST_SUCCESS";
            case REQUEST_FAILED:
                return "REQUEST_FAILED";
            default:
                return "unknown code: " + code;
        }
    }
}
