/*
 * Stores freshly read device info in the frame screen's shared PhotoDeviceInfo on the UI thread,
 * then has the settings screen redraw from it through initData. Errors only show a toast.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.data.ResultDevInfo
import com.tuya.appsdk.sample.http.HttpVolume

/**
 * 按IP刷新设备信息
 */
internal class UpdateDeviceInfoCallback(
    private val activity: EditDeviceInfoActivity
) : HttpVolume.HttpHelperCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        activity.runOnUiThread {
            ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo = strResultInfo as ResultDevInfo
            activity.initData()
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.showToast("$iCode,$strErrorInfo")
    }
}
