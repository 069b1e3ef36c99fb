/*
 * Shows a raw data point as hex text with a send button. It sends directly through the given
 * device and has no publish hook to override.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.normal;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * A raw data point: its bytes as hex text, sent with the button.
 */
public class DpRawTypeItem extends FrameLayout {

    public DpRawTypeItem(Context context, SchemaBean schemaBean, String value, ITuyaDevice device) {
        super(context);
        inflate(context, R.layout.device_mgt_item_dp_text, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        final EditText etDp = findViewById(R.id.etDp);
        etDp.setText(value);
        findViewById(R.id.btnDpSend).setOnClickListener(v -> {
            String hex = etDp.getText().toString();
            // Only whole pairs of hex digits pass. "0aFF" is accepted, while "0a1" and "zz" are
            // refused with a toast. The empty string also matches and is sent.
            if (!hex.matches("([0-9a-fA-F]{2})*")) {
                Toast.makeText(context, "请输入十六进制数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // The hex goes out as a JSON string value exactly as typed, with its letter case kept.
            String dps = new Gson().toJson(Collections.singletonMap(schemaBean.getId(), hex));
            device.publishDps(dps, new DpPublishCallback(context, dps));
        });
    }
}
