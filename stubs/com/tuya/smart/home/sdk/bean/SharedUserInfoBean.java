// Stand-in for the cloud SDK's bean of a user a device is shared with (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    private final long memeberId;
    private final String userName;
    private final String mobile;
    private final String iconUrl;

    public SharedUserInfoBean(long memeberId, String userName, String mobile, String iconUrl) {
        this.memeberId = memeberId;
        this.userName = userName;
        this.mobile = mobile;
        this.iconUrl = iconUrl;
    }

    public long getMemeberId() {
        return memeberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
