package com.tuya.appsdk.sample.device.mgt.control.dpItem;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bitmap data point: the names of the faults whose bits are set.
 */
public class DpFaultItem extends FrameLayout {

    public DpFaultItem(Context context, SchemaBean schemaBean, String value) {
        super(context);
        inflate(context, R.layout.device_mgt_item_dp_fault, this);
        ((TextView) findViewById(R.id.tvDpName)).setText(schemaBean.getName());
        JsonArray labels = JsonParser.parseString(schemaBean.getProperty()).getAsJsonObject().getAsJsonArray("label");
        // A device that has not reported the point yet gives "null", shown as no fault.
        int bits = value.equals("null") ? 0 : Integer.parseInt(value);
        List<String> faults = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            if ((bits & (1 << i)) != 0) {
                faults.add(labels.get(i).getAsString());
            }
        }
        ((TextView) findViewById(R.id.tvDpValue)).setText(faults.isEmpty() ? "无故障" : String.join("，", faults));
    }
}
