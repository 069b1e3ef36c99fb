/*
 * Turns the big-image dialog's remove and download callbacks into confirmation prompts on the
 * given ControlPhotoActivity. Removal runs only when the user confirms, and it goes through the
 * activity's batch delete list. A finished download only reports the saved location.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.data.ResultPhotoList
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.tuya.appsdk.sample.view.ShowBigImageDialog

// 大图弹窗的删除和下载回调，弹出确认提示
class EditImageListener(private val activity: ControlPhotoActivity) :
    ShowBigImageDialog.OnEditImageListener {
    // 删除图片
    public override fun onRemoveImage(imgFile: ResultPhotoList.JpgsBean) {
        // Cancelling leaves the image and both dialogs untouched. Confirming closes the big-image
        // dialog before the delete runs.
        activity.showMsgDialog(
            activity.getString(R.string.xitong_tishi),
            activity.getString(R.string.queding_shangchu),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(string: String) {
                    activity.showBigImageDialog.dismiss()
                    // The batch list is cleared first, so only this one image is handed to
                    // deleteSelectedPhotos.
                    activity.batchDeletePhotoFileList.clear()
                    activity.batchDeletePhotoFileList.add(imgFile)
                    activity.deleteSelectedPhotos()
                }

                override fun cancelListener() {

                }
            }, false, activity.getString(R.string.quxiao), activity.getString(R.string.queding)
        )


    }

    // 图片下载成功，提示保存位置
    public override fun onDownloadSuccess(strFileUrl: String?) {
        // strFileUrl is appended as text, so a null value shows as the word null in the message.
        activity.showMsgDialog(
            activity.getString(R.string.xitong_tishi),
            activity.getString(R.string.tupian_xiazai_weizhi)
                    + strFileUrl, object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(string: String) {
                    // Confirming also closes the big-image dialog; cancelling leaves it open.
                    activity.showBigImageDialog.dismiss()
                }

                override fun cancelListener() {

                }
            }, true, activity.getString(R.string.quxiao), activity.getString(R.string.queding)
        )
    }
}
