package com.tuya.appsdk.sample

import android.graphics.Bitmap

import com.tuya.appsdk.sample.util.BitmapUtil
import com.tuya.appsdk.sample.util.Util

/**
 * 列表缩略图加载回调：记录加载状态、进度和网速，缓存结果，并把列表刷新交给主线程
 * States: 1 loading, 2 loaded, 3 failed. The callbacks may come from a worker thread, so the
 * views are only touched by the posted Runnables.
 */
class LoadBitmapByUrlCallback(
    val activity: ControlPhotoActivity,
    val iPosition: Int,
    val isAutoNext: Boolean, // 加载完成后是否接着加载下一张
    val iLoadNumber: Int // 记录是第几次加载
) : BitmapUtil.VisitNetworkImageListener {
    private val jpgsBean = activity.photoFileList[iPosition]

    override fun onLoadBitmapStart() {
        jpgsBean.loadState = Util.IMAGE_LOADING
        jpgsBean.strProgress = "0%"
        activity.handler.post(LoadBitmapStartRunnable(this))
    }

    override fun onLoadBitmapProgress(nowSize: Int, allSize: Float) {
        // Without a known length (-1 or 0) the last percentage stays.
        if (allSize > 0) {
            jpgsBean.strProgress = Math.round(nowSize / allSize * 100).toString() + "%"
        }
        activity.handler.post(LoadBitmapProgressRunnable(this))
    }

    override fun onLoadBitmapResult(bitmap: Bitmap?, strMsg: String?, strNetworkSpeedInfo: String?) {
        // The third value is the size/time/speed summary of the download ("" from the local cache).
        if (bitmap == null) {
            jpgsBean.loadState = Util.IMAGE_LOADING_FAILED
        } else {
            activity.imgBitmapCache[jpgsBean.networkPath] = bitmap
            jpgsBean.loadState = Util.IMAGE_LOADING_COMPLETED
            jpgsBean.strSpeed = strNetworkSpeedInfo
        }
        activity.handler.post(LoadBitmapResultRunnable(this))
    }
}
