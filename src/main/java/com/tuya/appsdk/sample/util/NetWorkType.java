package com.tuya.appsdk.sample.util;

/**
 * The phone's current network, as DemoApplication classifies it.
 */
public enum NetWorkType {
    NOTHING_NET,    //无网络
    UNKNOWN_NET,    //未检测
    WIFI_DEVICE,    //连接设备热点
    WIFI_OTHER,     //连接其他WIFI
    MOBILE_NET      //移动网络
}
