/*
 * Builds the device management view for the current home. It splits the home's devices by whether
 * the SDK reports any sub-devices for them and fills two lists: plain devices with adapter type 1
 * and gateways with type 2. Each list gets its own adapter and layout manager.
 */
package com.tuya.appsdk.sample.device.mgt.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.list.adapter.DeviceMgtAdapter;
import com.tuya.appsdk.sample.resource.HomeModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

/**
 * The devices of the current home: a device opens its control panel, a gateway with sub-devices
 * opens the list of its sub-devices.
 */
public class DeviceMgtFuncWidget {

    public View render(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_mgt_view_func, null, false);
        ArrayList<DeviceBean> devices = new ArrayList<>();
        ArrayList<DeviceBean> gateways = new ArrayList<>();
        // If no home is stored yet, HomeModel takes the first home and stores it.
        long homeId = HomeModel.INSTANCE.getCurrentHome(context);
        for (DeviceBean deviceBean : TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)) {
            // A device with at least one sub-device counts as a gateway. A device with none goes
            // into the plain list, even if it is a gateway.
            if (TuyaHomeSdk.getDataInstance().getSubDeviceBean(deviceBean.getDevId()).isEmpty()) {
                devices.add(deviceBean);
            } else {
                gateways.add(deviceBean);
            }
        }
        showList(view.findViewById(R.id.rvDeviceList), devices, 1);
        showList(view.findViewById(R.id.rvGatewayList), gateways, 2);
        return view;
    }

    /**
     * type is passed to DeviceMgtAdapter so the rows of the two lists can be told apart.
     */
    private void showList(RecyclerView recyclerView, ArrayList<DeviceBean> devices, int type) {
        DeviceMgtAdapter adapter = new DeviceMgtAdapter();
        adapter.setData(devices, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }
}
