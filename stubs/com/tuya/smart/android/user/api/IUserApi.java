// Stand-in for the cloud SDK's user account API (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IUserApi {
    boolean isLogin();

    User getUser();

    void logout(ILogoutCallback callback);
}
