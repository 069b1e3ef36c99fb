/*
 * Serializable holder for the four broadcast message parts of a device found over UDP: name, IP,
 * ID and info. Each part is set and read through plain accessors, and any of them stays null until
 * it is set.
 */
package com.tuya.appsdk.sample.data;

import java.io.Serializable;

public class UDPDevice implements Serializable {
    private String strName;//广播消息1
    private String strIP;//广播消息2
    private String strID;//广播消息3
    private String strInfo;//广播消息4

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrIP() {
        return strIP;
    }

    public void setStrIP(String strIP) {
        this.strIP = strIP;
    }

    public String getStrID() {
        return strID;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public String getStrInfo() {
        return strInfo;
    }

    public void setStrInfo(String strInfo) {
        this.strInfo = strInfo;
    }
}
