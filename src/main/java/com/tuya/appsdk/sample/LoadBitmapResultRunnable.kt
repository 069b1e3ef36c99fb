/*
 * Runs after one image load ends. It refreshes that row, then either starts loading the next image
 * at iLoadNumber + 1 or, when isAutoNext is false, restores operability and re-enables
 * pull-to-refresh.
 */
package com.tuya.appsdk.sample

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 加载压缩图片的结果通知 列表
 * Notificación de resultados para cargar imágenes comprimidas
 */
internal class LoadBitmapResultRunnable(private val callback: LoadBitmapByUrlCallback) : Runnable {
    override fun run() {
        callback.activity.photoFileListAdapter.notifyItemChanged(callback.iPosition)
        if (callback.isAutoNext) {
            callback.activity.loadImgByUrl(callback.iLoadNumber + 1)
        } else {
            callback.activity.operability = true
            callback.activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = true
        }
    }
}
