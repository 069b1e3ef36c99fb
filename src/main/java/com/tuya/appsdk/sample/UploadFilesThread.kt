/*
 * Uploads the firmware file at path to the frame on its own thread and passes the outcome to the
 * activity on the UI thread. Success starts the activity's wait-for-upgrade timer, and failure
 * reports a failed upgrade at once.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.HttpVolume

/**
 * 上传固件到设备
 */
internal class UploadFilesThread(
    private val activity: EditDeviceInfoActivity,
    private val path: String
) : Thread() {

    override fun run() {
        HttpDevVolume.getInstance().upFirmwareFile(activity, path, object : HttpVolume.HttpHelperCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                // The frame installs the firmware and restarts; WaitUpgradeTask checks it afterwards.
                activity.runOnUiThread { activity.onWaitUpgradeTimer(true) }
            }

            // An upload error ends the upgrade here as failed, so the version check is never
            // scheduled.
            override fun onError(iCode: Int, strErrorInfo: String?) {
                activity.runOnUiThread {
                    activity.upFirmwareResult(activity.getString(R.string.shengji_shibai), false)
                }
            }
        })
    }
}
