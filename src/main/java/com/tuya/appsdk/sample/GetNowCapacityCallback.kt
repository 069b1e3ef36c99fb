/*
 * Receives the device-info reply, stores it on nowCtrDeviceBean, and shows used against total
 * storage both as text and as a horizontal progress bar. After a success it either fetches the
 * photo list from offset 0 or ends the wait and restores operability, as isAutoUpdatePhotoList
 * decides. On error it reports the failure, stops the refresh spinner, hides load-more and
 * re-enables pull-to-refresh.
 */
package com.tuya.appsdk.sample

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tuya.appsdk.sample.data.ResultDevInfo
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.util.Util
import java.util.Locale

/**
 * 显示服务器当前的容量
 * Mostrar la capacidad actual del servidor
 * Muestra la capacidad actual del servidor
 */
internal class GetNowCapacityCallback(
    private val activity: ControlPhotoActivity,
    private val isAutoUpdatePhotoList: Boolean // 是否自动更新照片列表
) : HttpVolume.HttpHelperCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        activity.runOnUiThread {
            activity.nowCtrDeviceBean.resultDevInfo = strResultInfo as ResultDevInfo
            activity.onFixedInformation()
            val resultDevInfo = activity.nowCtrDeviceBean.resultDevInfo
            if (resultDevInfo != null) {
                if (resultDevInfo.idlecap != null) {
                    val lIdleCapacity: Long = resultDevInfo.idlecap.toLong()
                    // Both totalcap and idlecap are multiplied by 1024 before subtracting, so all
                    // three values share one unit. For example, totalcap 1000 and idlecap 250 give
                    // a total of 1024000 and a used value of 1024000 - 256000 = 768000.
                    val lTotalCapacity: Long = 1024 * resultDevInfo.totalcap.toLong()
                    val lUsedCapacity: Long = lTotalCapacity - 1024 * lIdleCapacity
                    activity.findViewById<TextView>(R.id.tvUsageRate).text =
                        "${activity.getString(R.string.yishiyong)}:${Util.GetFileSize(lUsedCapacity)}/${Util.GetFileSize(lTotalCapacity)}"

                    // The ratio is rounded to two decimals with Locale.US, so the decimal point
                    // always parses back with toFloat. For example, 768000 / 1024000 gives "0.75",
                    // which becomes 75.0 and a progress of 75. A used value of 0 skips the
                    // division.
                    val usedPercent =
                        (if (lUsedCapacity == 0L) {
                            "0"
                        } else String.format(Locale.US, "%.2f", lUsedCapacity.toFloat() / lTotalCapacity))
                            .toFloat() * 100

                    activity.findViewById<ProgressBar>(R.id.pbHorizontal)
                        .progress = usedPercent.toInt()
                }
            }
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = true

            if (isAutoUpdatePhotoList) {
                // operability stays false while the first page of photos loads from offset 0.
                activity.operability = false
                activity.getPhotoListByServer(0, false)
            } else {
                activity.dismissWaiting()
                activity.operability = true
            }
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.runOnUiThread {
            activity.onNetworkError()
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isRefreshing = false
            activity.findViewById<LinearLayout>(R.id.llLoadMore).visibility = View.GONE
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = true
        }
    }
}
