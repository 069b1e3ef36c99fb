/*
 * Shows a value data point as a seek bar with a label. SeekBar counts from 0, so progress p stands
 * for p + min. The label follows every move, but the value is sent only when the touch ends,
 * through publish, which a mesh subclass overrides.
 */
package com.tuya.appsdk.sample.device.mgt.control.dpItem.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpPublishCallback;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Collections;

/**
 * A value data point: a seek bar over the schema's range that sends the value where it is let go.
 */
public class DpIntegerItem extends FrameLayout {
    private final ITuyaDevice device;

    public DpIntegerItem(Context context, SchemaBean schemaBean, Integer value, ITuyaDevice device) {
        this(context, null, 0, schemaBean, value, device);
    }

    protected DpIntegerItem(Context context, AttributeSet attrs, int defStyle, SchemaBean schemaBean, Integer value, ITuyaDevice device) {
        super(context, attrs, defStyle);
        this.device = device;
        inflate(context, R.layout.device_mgt_item_dp_integer, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        JsonObject property = JsonParser.parseString(schemaBean.getProperty()).getAsJsonObject();
        final int min = property.get("min").getAsInt();
        // unit is appended straight after the number, with no space.
        final String unit = property.get("unit").getAsString();
        final TextView tvDpValue = findViewById(R.id.tvDpValue);
        // A device that has not reported the point yet starts the bar at the minimum.
        final int start = value == null ? min : value;
        tvDpValue.setText(start + unit);
        SeekBar sbDp = findViewById(R.id.sbDp);
        // For min 10 and max 100, the bar gets a max of 90. A value of 25 then sets progress 15
        // and the label "25" followed by the unit.
        sbDp.setMax(property.get("max").getAsInt() - min);
        // The progress is set before the listener is attached, so no callback fires for the
        // starting position.
        sbDp.setProgress(start - min);
        sbDp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This keeps the label in step during a drag without sending anything.
                tvDpValue.setText((progress + min) + unit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends progress + min as a JSON number: progress 15 with min 10 sends {id: 25}. A
                // change with no touch ending sends nothing.
                publish(new Gson().toJson(Collections.singletonMap(schemaBean.getId(), seekBar.getProgress() + min)));
            }
        });
    }

    protected void publish(String dps) {
        device.publishDps(dps, new DpPublishCallback(getContext(), dps));
    }
}
