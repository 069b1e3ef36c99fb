package com.tuya.appsdk.sample.device.mgt.control.dpItem;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Result of sending a data point value to a device; a failure is shown to the user.
 */
public class DpPublishCallback implements IResultCallback {
    private static final String TAG = "DpPublishCallback";
    private final Context context;
    private final String dps;

    public DpPublishCallback(Context context, String dps) {
        this.context = context;
        this.dps = dps;
    }

    @Override
    public void onError(String code, String error) {
        Toast.makeText(context, "Publish error-->" + error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess() {
        Log.i(TAG, "published " + dps);
    }
}
