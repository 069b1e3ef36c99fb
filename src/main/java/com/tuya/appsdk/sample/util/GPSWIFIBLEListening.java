/*
 * Turns system broadcasts about the Wi-Fi, Bluetooth and location switches into one app-defined
 * broadcast. The constructor looks up the three system services and registers the inner receiver
 * at once. The receiver stays registered until finishWIFI unregisters it from the same context, so
 * each instance needs exactly one finishWIFI call. The receiver reduces each system event to a
 * settled on or off value and passes it to sendState, which builds and sends the outgoing intent.
 */
package com.tuya.appsdk.sample.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * Watches the Wi-Fi, Bluetooth and location switches. Each change is sent as the broadcast
 * "GPSWIFIBLEListening": extra "Listening" names the switch (WIFI_STATE, BLUETOOTH or
 * GPS_LOCATION) and "WIFI_STATE_OPEN", "BLUETOOTH_OPEN" or "GPS_LOCATION_OPEN" tells whether it is
 * now on. Transitional states (turning on/off) are not sent.
 */
public class GPSWIFIBLEListening {
    public final String WIFI_STATE = "WIFI_STATE";
    public final String BLUETOOTH = "BLUETOOTH";
    public final String GPS_LOCATION = "GPS_LOCATION";

    private Context mContext;
    private WifiManager wifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager mLocationManager;

    /**
     * The receiver field is already set here although it is declared further down, because Java
     * runs field initializers before the constructor body.
     */
    public GPSWIFIBLEListening(Context context) {
        mContext = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mContext.registerReceiver(stateReceiver, filter);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public BluetoothAdapter getMBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public LocationManager getMLocationManager() {
        return mLocationManager;
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields WIFI_STATE_UNKNOWN, which the next test drops along with
                // the turning-on and turning-off states.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    sendState(WIFI_STATE, "WIFI_STATE_OPEN", state == WifiManager.WIFI_STATE_ENABLED);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    sendState(BLUETOOTH, "BLUETOOTH_OPEN", state == BluetoothAdapter.STATE_ON);
                }
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                // PROVIDERS_CHANGED_ACTION fires for any provider, so this reads the GPS provider
                // directly. It may send the same value twice in a row, for example when only the
                // network provider was toggled.
                sendState(GPS_LOCATION, "GPS_LOCATION_OPEN", mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
        }
    };

    /**
     * The extra key differs per switch, so a listener reads "Listening" first to learn which
     * boolean extra to read.
     */
    private void sendState(String strListening, String strExtra, boolean isOpen) {
        Intent intent = new Intent("GPSWIFIBLEListening");
        intent.putExtra("Listening", strListening);
        intent.putExtra(strExtra, isOpen);
        mContext.sendBroadcast(intent);
    }

    //停止监听
    public void finishWIFI() {
        // Call once per instance; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(stateReceiver);
    }
}
