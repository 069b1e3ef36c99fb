/*
 * Changes the frame's control password once the password window reports a new one. On success, the
 * stored device address and the shared PhotoDeviceInfo both take the new password, and a toast
 * confirms it.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.http.ProtocolHttpUtl
import com.tuya.appsdk.sample.view.AreaChangePWDWindow

/**
 * 修改控制密码
 */
internal class ChangePwdListener(
    private val activity: EditDeviceInfoActivity
) : AreaChangePWDWindow.PeriodListener {

    override fun refreshListener(strNewPassword: String) {
        HttpDevVolume.getInstance().changeControlPassword(activity, true, strNewPassword,
            object : HttpVolume.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                    // Later requests authenticate with the new password, and it is kept for the
                    // next connection.
                    ProtocolHttpUtl.setStrDevNetWorkAddress(ProtocolHttpUtl.getStrDevNetWorkAddress(), strNewPassword)
                    // Reads ControlPhotoActivity's static instance, so the frame screen must have
                    // been created first; reading the lateinit instance before then throws.
                    ControlPhotoActivity.getInstance().photoDeviceInfo.setCtrPwd(strNewPassword)
                    activity.showToast(activity.getString(R.string.xiugai_chenggong))
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    // Shows the request's code and message joined by a comma.
                    activity.showToast("$iCode,$strErrorInfo")
                }
            })
    }
}
