/*
 * Handles the frame's reply to a power-time query or set. The same JSON, with on and off times and
 * their enable flags, refreshes both rows of the settings screen. Only a set, where query is
 * false, adds the success toast and then either keeps or closes the time dialog.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.http.HttpVolume
import org.json.JSONObject

/**
 * 开关机时间：查询或设置后的结果
 */
internal class GetTimeAndSetTimeCallback(
    private val activity: EditDeviceInfoActivity,
    private val query: Boolean
) : HttpVolume.HttpHelperCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        val jsonObject = strResultInfo as JSONObject
        // Views are updated inside runOnUiThread, because the reply may arrive on another thread.
        activity.runOnUiThread {
            activity.startTimeInfo(jsonObject.optString("ontime"), jsonObject.optString("enon"))
            activity.overTimeInfo(jsonObject.optString("offtime"), jsonObject.optString("enoff"))
            if (!query) {
                activity.showToast(activity.getString(R.string.shezhi_chenggong))
                // A set from a switch leaves the time dialog alone; a set from the dialog closes it.
                if (activity.changeEnabled) {
                    activity.changeEnabled = false
                } else {
                    activity.setTimeDialog.dismiss()
                }
            }
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        // Also cleared on failure, so the next set from the dialog is not mistaken for a switch
        // change.
        activity.changeEnabled = false
        activity.showToast(activity.getString(R.string.shezhi_shibai))
    }
}
