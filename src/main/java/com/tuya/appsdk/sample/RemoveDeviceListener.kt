/*
 * Unbinds the shown frame from the account when the confirm window is accepted, using the MAC held
 * by ControlPhotoActivity. On success it notifies the list screen by broadcast and closes the
 * settings screen; on error it shows the code and message.
 */
package com.tuya.appsdk.sample

import android.content.Intent
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.view.AreaAddWindowHint

/**
 * 从账号中删除设备
 */
internal class RemoveDeviceListener(
    private val activity: EditDeviceInfoActivity
) : AreaAddWindowHint.PeriodListener {

    override fun refreshListener(string: String?) {
        HttpVolume.getInstance().unBindDevice(activity, ControlPhotoActivity.getInstance().photoDeviceInfo.strMac,
            object : HttpVolume.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                    // MainActivity reloads its frame list on "updateData".
                    activity.sendBroadcast(Intent("updateData"))
                    activity.finish()
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    activity.showToast("$iCode,$strErrorInfo")
                }
            })
    }

    override fun cancelListener() {
    }
}
