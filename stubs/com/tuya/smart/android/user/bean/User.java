// Stand-in for the cloud SDK's user account bean (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.android.user.bean;

public class User {
    private final long uid;
    private final String username;
    private final String nickName;
    private final String phoneCode;

    public User(long uid, String username, String nickName, String phoneCode) {
        this.uid = uid;
        this.username = username;
        this.nickName = nickName;
        this.phoneCode = phoneCode;
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
