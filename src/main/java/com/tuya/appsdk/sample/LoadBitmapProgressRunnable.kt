package com.tuya.appsdk.sample

/**
 *  加载压缩图片的过程通知 列表
 *  Notificación de lista de procesos de carga de imágenes comprimidas
 */
internal class LoadBitmapProgressRunnable internal constructor(
    private val callback: LoadBitmapByUrlCallback
) : Runnable {
    override fun run() {
        // Redraws only the row at iPosition to show load progress.
        callback.activity.photoFileListAdapter.notifyItemChanged(callback.iPosition)
    }
}
