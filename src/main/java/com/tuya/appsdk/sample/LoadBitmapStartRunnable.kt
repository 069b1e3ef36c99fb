package com.tuya.appsdk.sample

/**
 * 开始加载压缩图片的通知 列表
 * Empiece a cargar imágenes comprimidas notificación
 */
internal class LoadBitmapStartRunnable internal constructor(
    private val callback: LoadBitmapByUrlCallback
) : Runnable {
    override fun run() {
        // Redraws only the row at iPosition to show that loading started.
        callback.activity.photoFileListAdapter.notifyItemChanged(callback.iPosition)
    }
}
