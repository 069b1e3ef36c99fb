package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.util.Util

/**
 * 轮播时间和屏幕亮度
 */
internal class CheckTimeAndLuminanceCallback(
    private val activity: EditDeviceInfoActivity
) : HttpVolume.HttpHelperCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        val result = strResultInfo as Array<String>
        activity.setByTimeText(result[0])
        // The frame keeps brightness as 0 to 255; the screen shows the percent the brightness
        // dialog sends, e.g. 128 shows as 50.
        activity.setLuminanceText(Math.round(result[1].toInt() * 100F / 255F).toString())
        // The power times are asked for only now, because the shared HttpUtil runs one request at
        // a time.
        activity.runOnUiThread {
            activity.getTimeAndSetTime(true, Util.getTimeZone(), Util.getTimestamp(), 0, 0, "", "")
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.showToast("$iCode,$strErrorInfo")
    }
}
