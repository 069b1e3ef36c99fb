// Stand-in for the camera SDK's helper: there is no camera here, so nothing is set up and no
// device opens a camera panel.
package com.tuya.smart.android.demo.camera;

import android.app.Application;
import android.content.Context;

public class CameraUtils {
    public static void init(Application application) {
    }

    public static boolean ipcProcess(Context context, String devId) {
        return false;
    }
}
