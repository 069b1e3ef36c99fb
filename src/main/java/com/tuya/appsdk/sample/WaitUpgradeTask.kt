/*
 * A timer task that runs after a firmware upload. It asks the frame for its device info and
 * reports success only when the reported software version equals the activity's latestVersion. The
 * result is posted to the activity through runOnUiThread.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.data.ResultDevInfo
import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.HttpVolume
import java.util.TimerTask

/**
 * 等待设备升级完成后检查版本
 */
internal class WaitUpgradeTask(
    private val activity: EditDeviceInfoActivity
) : TimerTask() {

    override fun run() {
        HttpDevVolume.getInstance().getPhotoInfoByIP(activity, false, object : HttpVolume.HttpHelperCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                // latestVersion is the new firmware's version, which initData read from its name.
                val isOK = (strResultInfo as ResultDevInfo).swver == activity.latestVersion
                activity.runOnUiThread {
                    activity.upFirmwareResult(
                        activity.getString(if (isOK) R.string.shengji_chenggong else R.string.shengji_shibai), isOK
                    )
                }
            }

            // A failed info request counts as a failed upgrade and shows the same message as a
            // version mismatch.
            override fun onError(iCode: Int, strErrorInfo: String?) {
                activity.runOnUiThread {
                    activity.upFirmwareResult(activity.getString(R.string.shengji_shibai), false)
                }
            }
        })
    }
}
