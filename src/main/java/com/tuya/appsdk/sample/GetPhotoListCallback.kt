/*
 * Applies one page of the photo-list reply. The page is kept as lastRequestFileList. An offset of
 * 0 first recycles every cached bitmap and empties the list, so a refresh replaces the list and a
 * later offset appends to it. New entries are marked not loaded, added to photoFileList, and the
 * adapter is refreshed. On error the indicators are reset and operability is restored.
 */
package com.tuya.appsdk.sample

import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tuya.appsdk.sample.data.ResultPhotoList
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.util.Util

/**
 * 获取照片列表
 * Obtener lista de imagenes
 * Obtener la lista de fotos
 */
internal class GetPhotoListCallback(
    private val activity: ControlPhotoActivity,
    private val iNowOffSet: Int
) : HttpVolume.HttpHelperCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
        activity.runOnUiThread {
            activity.lastRequestFileList = strResultInfo as ResultPhotoList
            // On success pull-to-refresh stays disabled here; LoadBitmapResultRunnable re-enables
            // it when a load ends with isAutoNext false.
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = false

            if (iNowOffSet == 0) {
                // The cache may hold null values, hence the safe call; bitmaps are recycled before
                // the map is cleared so their memory is freed.
                val imgBitmapCacheIterator = activity.imgBitmapCache.iterator()
                while (imgBitmapCacheIterator.hasNext()) {
                    val bitmap = imgBitmapCacheIterator.next().value
                    bitmap?.recycle()
                }
                activity.imgBitmapCache.clear()
                activity.photoFileList.clear()
            }

            for (i in activity.lastRequestFileList.jpgs.indices) {
                // Every entry of the new page starts as Util.IMAGE_NOT_LOADED, whatever state the
                // reply object carried.
                activity.lastRequestFileList.jpgs[i].loadState = Util.IMAGE_NOT_LOADED
            }
            activity.photoFileList.addAll(activity.lastRequestFileList.jpgs)
            activity.photoFileListAdapter.notifyDataSetChanged()
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isRefreshing = false
            activity.findViewById<LinearLayout>(R.id.llLoadMore).visibility = View.GONE
            activity.onNetworkAvailable()
        }
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.runOnUiThread{
            activity.onNetworkError()
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isRefreshing = false
            activity.findViewById<LinearLayout>(R.id.llLoadMore).visibility = View.GONE
            activity.operability = true
            activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = true
        }
    }
}
