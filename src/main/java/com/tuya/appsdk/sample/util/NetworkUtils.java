/*
 * Static helpers that query Android system services for the location and Wi-Fi switches, the
 * connected SSID, and whether this app's process is in the foreground. Each call fetches its
 * service anew and keeps no state; hexToBinary only forwards to Util.
 */
package com.tuya.appsdk.sample.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.core.location.LocationManagerCompat;

import java.util.List;

public class NetworkUtils {

    //位置开关是否打开
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    //WIFI开关是否打开
    public static boolean isWifiIsEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * "nonetwork" when nothing is connected, else the Wi-Fi SSID without quotes ("<unknown ssid>"
     * when not on Wi-Fi or when the system hides it).
     */
    public static String getCurrentSsid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // This checks any active network, not just Wi-Fi, so on mobile data the method still falls
        // through to the Wi-Fi lookup.
        if (netInfo == null || !netInfo.isConnected()) {
            return "nonetwork";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID comes wrapped in quotes, so "\"Home\"" becomes "Home". Every quote character is
        // removed, not only the outer pair.
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    //应用是否在前台
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The system may return null here, which counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name decides the answer; a process of
            // this app with any other name does not count.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    //应用是否在后台
    public static boolean isBackground(Context context) {
        // Any importance other than IMPORTANCE_FOREGROUND, or no matching process at all, counts
        // as background.
        return !isForeground(context);
    }

    public static String hexToBinary(String hex) {
        return Util.hexToBinary(hex);
    }
}
