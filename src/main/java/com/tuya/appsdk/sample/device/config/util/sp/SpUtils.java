/*
 * A lazily created singleton that holds the "device_config" SharedPreferences. initSp must be
 * called with a Context before sharedPreferences holds anything.
 */
package com.tuya.appsdk.sample.device.config.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SpUtils spUtils;
    private SharedPreferences sharedPreferences;

    public static SpUtils getInstance() {
        if (spUtils == null) {
            spUtils = new SpUtils();
        }
        return spUtils;
    }

    public void initSp(Context context) {
        sharedPreferences = context.getSharedPreferences("device_config", Context.MODE_PRIVATE);
    }
}
