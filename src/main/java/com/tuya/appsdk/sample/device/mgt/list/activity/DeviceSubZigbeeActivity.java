/*
 * Lists the sub-devices that the SDK's data holds for the gateway whose id arrives in the
 * "deviceId" extra. It shows them through DeviceMgtAdapter with list type 3, which differs from
 * the 1 and 2 used for the main device lists.
 */
package com.tuya.appsdk.sample.device.mgt.list.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.list.adapter.DeviceMgtAdapter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;

/**
 * The sub-devices of the gateway named by the "deviceId" extra; a row opens its control panel.
 */
public class DeviceSubZigbeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_mgt_activity_sub_zigbee);
        String deviceId = getIntent().getStringExtra("deviceId");
        DeviceMgtAdapter adapter = new DeviceMgtAdapter();
        // The list is read once in onCreate and copied into a new ArrayList. Sub-devices added
        // later appear only when the screen is opened again.
        adapter.setData(new ArrayList<>(TuyaHomeSdk.getDataInstance().getSubDeviceBean(deviceId)), 3);
        RecyclerView rvList = findViewById(R.id.rvSubDeviceList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }
}
