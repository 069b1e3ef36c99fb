/*
 * Shows a bool data point as a labeled switch. Each toggle builds {id: isChecked} as JSON and
 * hands it to publish, which sends it to the device. The protected constructor and publish let a
 * mesh subclass pass no device and send through the mesh instead.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * A bool data point: a switch that sends its new state.
 */
public class DpBooleanItem extends FrameLayout {
    private final ITuyaDevice device;

    public DpBooleanItem(Context context, SchemaBean schemaBean, Boolean value, ITuyaDevice device) {
        this(context, null, 0, schemaBean, value, device);
    }

    protected DpBooleanItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, Boolean value, ITuyaDevice device) {
        super(context, attrs, defStyle);
        this.device = device;
        inflate(context, R.layout.device_mgt_item_dp_boolean, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        SwitchCompat swDp = findViewById(R.id.swDp);
        // A null value shows the switch as off.
        swDp.setChecked(Boolean.TRUE.equals(value));
        // The listener is attached after setChecked, so the initial state is not sent. Every later
        // change of the checked state is sent.
        swDp.setOnCheckedChangeListener((buttonView, isChecked) ->
                publish(new Gson().toJson(Collections.singletonMap(schemaBean.getId(), isChecked))));
    }

    protected void publish(String dps) {
        device.publishDps(dps, new DpPublishCallback(getContext(), dps));
    }
}
