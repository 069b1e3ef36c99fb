/*
 * Shows an enum data point as a radio group with one button per entry of the schema property's
 * "range" array. It checks the button whose text equals the current value. A picked entry is sent
 * as {id: entry} JSON through publish, which a mesh subclass overrides.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * An enum data point: one choice per entry of the schema's range; picking one sends it.
 */
public class DpEnumItem extends FrameLayout {
    private final ITuyaDevice device;

    public DpEnumItem(Context context, SchemaBean schemaBean, String value, ITuyaDevice device) {
        this(context, null, 0, schemaBean, value, device);
    }

    protected DpEnumItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, String value, ITuyaDevice device) {
        super(context, attrs, defStyle);
        this.device = device;
        inflate(context, R.layout.device_mgt_item_dp_enum, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        RadioGroup rgDp = findViewById(R.id.rgDp);
        // The property is parsed as JSON. For example, {"range":["low","high"]} gives two buttons,
        // low then high. If no entry equals value, no button is checked.
        for (JsonElement range : JsonParser.parseString(schemaBean.getProperty()).getAsJsonObject().getAsJsonArray("range")) {
            RadioButton rbRange = new RadioButton(context);
            // Each button needs its own id, because RadioGroup.check and the listener's checkedId
            // both work by id.
            rbRange.setId(View.generateViewId());
            rbRange.setText(range.getAsString());
            rgDp.addView(rbRange);
            if (range.getAsString().equals(value)) {
                // Checking happens before the listener is attached, so the initial value is not
                // sent.
                rgDp.check(rbRange.getId());
            }
        }
        rgDp.setOnCheckedChangeListener((group, checkedId) -> {
            // The choice is read back from the button text, so the exact range entry string is
            // sent.
            String checked = ((RadioButton) group.findViewById(checkedId)).getText().toString();
            publish(new Gson().toJson(Collections.singletonMap(schemaBean.getId(), checked)));
        });
    }

    protected void publish(String dps) {
        device.publishDps(dps, new DpPublishCallback(getContext(), dps));
    }
}
