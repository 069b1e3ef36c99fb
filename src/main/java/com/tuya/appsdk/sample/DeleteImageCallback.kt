/*
 * Applies a server's batch-delete reply to ControlPhotoActivity's state. On success it reads one
 * status flag per selected photo, removes each confirmed photo from photoFileList and recycles and
 * evicts its cached bitmap, then clears the selection and calls deleteSelectedPhotos. On error it
 * shows the code and message, then clears the selection and calls deleteSelectedPhotos in the same
 * way.
 */
package com.tuya.appsdk.sample

import com.tuya.appsdk.sample.data.ResultDeleteInfo
import com.tuya.appsdk.sample.http.HttpVolume

/**
 * 删除
 * Délete
 * Eliminar
 */
internal class DeleteImageCallback(
    private val activity: ControlPhotoActivity
) : HttpVolume.HttpHelperCallBack {

    //删除服务器上的照片
    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        activity.runOnUiThread {
            // The cast expects the HTTP layer to deliver a ResultDeleteInfo here; any other type
            // throws ClassCastException.
            val resultDeleteInfo = strResultInfo as ResultDeleteInfo
            for (i in activity.batchDeletePhotoFileList.indices) {
                // Selection index i maps to a status field: 0 to stat, 1 to stat1, up to 8 to
                // stat8. Only the value 1 counts as deleted, so the tenth selected photo and later
                // ones are never removed locally.
                val isDeleted: Boolean = when (i) {
                    0 -> resultDeleteInfo.stat == 1
                    1 -> resultDeleteInfo.stat1 == 1
                    2 -> resultDeleteInfo.stat2 == 1
                    3 -> resultDeleteInfo.stat3 == 1
                    4 -> resultDeleteInfo.stat4 == 1
                    5 -> resultDeleteInfo.stat5 == 1
                    6 -> resultDeleteInfo.stat6 == 1
                    7 -> resultDeleteInfo.stat7 == 1
                    8 -> resultDeleteInfo.stat8 == 1
                    else -> false
                }

                if (isDeleted) {
                    for (j in activity.photoFileList.indices) {
                        // Photos are matched by path; a photo whose path is not in photoFileList
                        // is skipped.
                        if (activity.photoFileList[j].path
                            == activity.batchDeletePhotoFileList[i].path
                        ) {
                            // The bitmap is recycled before its cache entry is removed, so its
                            // memory is released and not just dropped from the map.
                            if (activity.imgBitmapCache[activity.photoFileList[j].networkPath] != null) {
                                activity.imgBitmapCache[activity.photoFileList[j].networkPath]!!.recycle()
                            }
                            activity.imgBitmapCache.remove(activity.photoFileList[j].networkPath)
                            activity.photoFileList.removeAt(j)
                            // indices is fixed when the loop starts, so continuing after removeAt
                            // could read past the shortened list; break stops at the first match.
                            break
                        }
                    }
                }
            }
            activity.batchDeletePhotoFileList.clear()
            activity.deleteSelectedPhotos()
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.showToast("$iCode,$strErrorInfo")
        activity.batchDeletePhotoFileList.clear()
        activity.deleteSelectedPhotos()
    }
}
