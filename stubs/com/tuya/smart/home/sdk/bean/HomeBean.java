// Stand-in for the cloud SDK's home bean (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.home.sdk.bean;

public class HomeBean {
    private final long homeId;
    private final String name;

    public HomeBean(long homeId, String name) {
        this.homeId = homeId;
        this.name = name;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }
}
