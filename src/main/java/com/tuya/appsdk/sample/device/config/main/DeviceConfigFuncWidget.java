/*
 * Builds the view for adding a device. Tapping its tvDeviceConfig text starts
 * NetworkConfigActivity from the given context.
 */
package com.tuya.appsdk.sample.device.config.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.tuya.appsdk.sample.NetworkConfigActivity;
import com.tuya.appsdk.sample.R;

/**
 * Entry to adding a device: opens the provisioning screen.
 */
public class DeviceConfigFuncWidget {

    public View render(final Context context) {
        // The view is inflated with a null root and not attached, so the caller must add the
        // returned view to its own container.
        View view = LayoutInflater.from(context).inflate(R.layout.device_config_view_func, null, false);
        view.findViewById(R.id.tvDeviceConfig).setOnClickListener(v -> context.startActivity(new Intent(context, NetworkConfigActivity.class)));
        return view;
    }
}
