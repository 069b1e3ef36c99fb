/*
 * Callback for Wi‑Fi switch states, reported as the integer codes 0–4 declared here.
 */
package com.tuya.appsdk.sample.util;

public interface WifiSwitch_Interface {
    int WIFI_STATE_ENABLING = 0;
    int WIFI_STATE_ENABLED = 1;
    int WIFI_STATE_DISABLING = 2;
    int WIFI_STATE_DISABLED = 3;
    int WIFI_STATE_UNKNOWN = 4;

    void wifiSwitchState(int state);
}
