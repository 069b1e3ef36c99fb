// Stand-in for the cloud SDK's cache of the user's homes and devices (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public interface ITuyaHomeDataManager {
    List<HomeBean> getHomeList();

    HomeBean getHomeBean(long homeId);

    /** The home's devices, without the sub-devices of its gateways. */
    List<DeviceBean> getHomeDeviceList(long homeId);

    List<DeviceBean> getSubDeviceBean(String gatewayId);

    DeviceBean getDeviceBean(String devId);

    Map<String, SchemaBean> getSchema(String devId);
}
