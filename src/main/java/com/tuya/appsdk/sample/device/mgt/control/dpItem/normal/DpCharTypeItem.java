/*
 * Shows a string data point as an editable text box with a send button. The button builds {id:
 * text} as JSON and passes it to publish, which sends it to the device or, in a mesh subclass,
 * through the mesh.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * A string data point: the text, sent with the button.
 */
public class DpCharTypeItem extends FrameLayout {
    private final ITuyaDevice device;

    public DpCharTypeItem(Context context, SchemaBean schemaBean, String value, ITuyaDevice device) {
        this(context, null, 0, schemaBean, value, device);
    }

    protected DpCharTypeItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, String value, ITuyaDevice device) {
        super(context, attrs, defStyle);
        // device is null when a mesh subclass overrides publish.
        this.device = device;
        inflate(context, R.layout.device_mgt_item_dp_text, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        final EditText etDp = findViewById(R.id.etDp);
        // A null value leaves the box empty.
        etDp.setText(value);
        // The text is read at click time and sent as typed, untrimmed. An empty box therefore
        // sends an empty string.
        findViewById(R.id.btnDpSend).setOnClickListener(v ->
                publish(new Gson().toJson(Collections.singletonMap(schemaBean.getId(), etDp.getText().toString()))));
    }

    protected void publish(String dps) {
        device.publishDps(dps, new DpPublishCallback(getContext(), dps));
    }
}
