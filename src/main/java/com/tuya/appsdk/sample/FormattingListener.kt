package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.view.AreaAddWindowHint

/**
 * 格式化SD卡
 */
internal class FormattingListener(
    private val activity: EditDeviceInfoActivity
) : AreaAddWindowHint.PeriodListener {

    override fun refreshListener(string: String?) {
        HttpDevVolume.getInstance().onFormattingSDCard(activity, true, object : HttpVolume.HttpHelperCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                activity.showToast(activity.getString(R.string.geshihua_chenggong))
                // The settings are read again from the frame; the photo list is reloaded when the
                // frame screen gets this screen's result.
                activity.runOnUiThread { activity.checkTimeAndLuminance() }
            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                activity.showToast("$iCode,$strErrorInfo")
            }
        })
    }

    override fun cancelListener() {
    }
}
