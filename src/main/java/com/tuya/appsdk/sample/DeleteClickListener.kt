/*
 * Handles a tap on the delete control of ControlPhotoActivity: with no photo selected it only
 * shows a toast, otherwise it asks for confirmation in a message dialog before deleting the
 * selection.
 */
package com.tuya.appsdk.sample

import android.view.View
import com.tuya.appsdk.sample.view.AreaAddWindowHint

/**
 * 删除照片
 * Eliminarfoto
 */
internal class DeleteClickListener(
    private val activity: ControlPhotoActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty batchDeletePhotoFileList stops here, so this listener never opens the dialog or
        // calls deleteSelectedPhotos without a selection.
        if (activity.batchDeletePhotoFileList.size < 1) {
            activity.showToast(activity.getString(R.string.qingxian_xuanzhon_zhaopian))
        } else {
            activity.showMsgDialog(
                activity.getString(R.string.xitong_tishi),
                activity.getString(R.string.queding_shangchu),
                object : AreaAddWindowHint.PeriodListener {
                    // Confirming calls deleteSelectedPhotos. Cancelling does nothing and keeps the
                    // selection.
                    override fun refreshListener(string: String) {
                        activity.deleteSelectedPhotos()
                    }

                    override fun cancelListener() {}
                },
                false,
                activity.getString(R.string.quxiao),
                activity.getString(R.string.queding)
            )
        }
    }

}
