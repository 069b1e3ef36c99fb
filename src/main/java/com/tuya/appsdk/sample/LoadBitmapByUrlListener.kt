/*
 * Follows one photo's load for a ControlPhotoActivity. Start marks the photoFileList entry at
 * iPosition as loading, progress stores a percent text, and the result stores the final state and,
 * on success, puts the bitmap in imgBitmapCache under path. Each callback changes that entry
 * first, then posts a Runnable that updates the big preview views only if iPosition is the page
 * now shown, and refreshes that adapter item. On success, when isAutoNext is set and the activity
 * is not paused, the result starts loading a later photo with a new listener, so loads run as a
 * chain.
 */
package com.tuya.appsdk.sample

import android.graphics.Bitmap
import android.util.Log

import com.tuya.appsdk.sample.data.ResultPhotoList
import com.tuya.appsdk.sample.util.BitmapUtil
import com.tuya.appsdk.sample.util.Util

// 图片加载回调：记录加载状态、进度和网速，并刷新对应页面
class LoadBitmapByUrlListener(
    private val activity: ControlPhotoActivity,
    private val iPosition: Int,
    private val path: String,// 图片ID 记录是否在加载可做缓存key用
    private val isAutoNext: Boolean,
    private val iLoadNumber: Int // 记录是第几次加载
) : BitmapUtil.VisitNetworkImageListener {

    /**
     * If the entry is already marked IMAGE_LOADING, the call returns before touching progress or
     * views, so a repeat start for the same position is ignored. The cached replay below still
     * goes on to its progress and result calls.
     */
    public override fun onLoadBitmapStart() {
        if (activity.photoFileList[iPosition].loadState == Util.IMAGE_LOADING) {// 标记在加载，不允许多次请求
            return
        }
        activity.photoFileList[iPosition].loadState = Util.IMAGE_LOADING//标记正在请求
        activity.photoFileList[iPosition].strProgress = "0%"
        // 加载中显示
        val showLoading =
            Runnable {
                if (iPosition == activity.iNowShowPosition) {//只对当前显示页数做处理
                    activity.imgLoadding.visibility = android.view.View.VISIBLE
                    activity.loaddingAnim.start()
                    activity.imgState.visibility = android.view.View.GONE
                }
                // Positions outside 0 until iPageCount get their state updated, but no adapter
                // item is refreshed.
                if (iPosition < activity.iPageCount && iPosition >= 0) {
                    activity.viewPageAdapter.notifyItemChanged(iPosition)//加载中显示
                }
            }
        // View work is posted to the UI thread; when already on it, runOnUiThread runs the
        // Runnable at once.
        activity.runOnUiThread(showLoading)
    }

    public override fun onLoadBitmapProgress(
        iUpdateLength: Int,
        fMaxLength: Float
    ) {// 加载中，进度提示
        // A zero fMaxLength is skipped, leaving the previous text, such as the 0% set at start.
        // Example: 512 of 2048f gives 0.25 times 100, rounded to 25 and stored as 25%. The cached
        // replay's (1, 1f) gives 100%.
        if (!iUpdateLength.equals("") && !fMaxLength.equals("")
            && !fMaxLength.equals(0f)
        ) {
            activity.photoFileList[iPosition].strProgress =
                (Math.round(
                    iUpdateLength / fMaxLength * 100
                ).toString() + "%")
        }

        val showProgress =
            Runnable {
                if (!isAutoNext) {// 自动加载下一张不显示进度
                    if (iPosition == activity.iNowShowPosition) {//只对当前显示页数做处理
                        activity.imgState.visibility = (android.view.View.VISIBLE)
                        activity.imgState.text = (activity.photoFileList[iPosition].strProgress)
                    }
                    if (iPosition < activity.iPageCount && iPosition >= 0) {
                        activity.viewPageAdapter.notifyItemChanged(iPosition)//显示下载进度
                    }
                }
            }
        activity.runOnUiThread(showProgress)
    }

    public override fun onLoadBitmapResult(
        bitmap: Bitmap?,
        strMsg: String?,
        strNetworkSpeedInfo: String?
    ) {
        // State and cache are written before posting, so UI code reading photoFileList or
        // imgBitmapCache afterwards sees the final state.
        if (bitmap == null) {//加载失败回调该 NULL
            activity.photoFileList[iPosition].loadState = Util.IMAGE_LOADING_FAILED// 加载失败
        } else {
            activity.imgBitmapCache[path] = bitmap// 加入缓存中
            activity.photoFileList[iPosition].loadState = Util.IMAGE_LOADING_COMPLETED// 加载完成
            activity.photoFileList[iPosition].strSpeed = strNetworkSpeedInfo
        }

        val showResult =
            Runnable {
                if (bitmap == null) {//加载失败回调该 NULL
                    if (iPosition == activity.iNowShowPosition) {// 只对当前显示页数做处理
                        activity.imgLoadding.setVisibility(android.view.View.GONE)
                        activity.loaddingAnim.stop()
                        activity.imgState.visibility = (android.view.View.VISIBLE)
                        activity.tvImageSize.visibility = (android.view.View.GONE)
                        activity.imgState.text = (activity.resources.getString(R.string.jiazari_shibai))
                    }
                    if (iPosition < activity.iPageCount && iPosition >= 0) {
                        activity.viewPageAdapter.notifyItemChanged(iPosition)//加载失败显示
                    }
                    // This returns from the Runnable only, so a failed load never chains the next
                    // auto load.
                    return@Runnable
                }
                if (iPosition == activity.iNowShowPosition) {// 只对当前显示页数做处理
                    activity.imgLoadding.setVisibility(android.view.View.GONE)
                    activity.loaddingAnim.stop()
                    activity.imgState.visibility = (android.view.View.GONE)
                    activity.setImgShowBitmap(bitmap)
                    activity.tvImageSize.text = (activity.photoFileList[iPosition].strImageSize)
                }
                if (iPosition < activity.iPageCount && iPosition >= 0) {
                    activity.viewPageAdapter.notifyItemChanged(iPosition)//加载完成显示
                }
                val nextLoadPosition: Int // 自动加载 加载一组后开始加载下一组
                // Both modulo checks read the activity's iLoadNumber, not this listener's. The
                // listener's own value is only passed on: unchanged on the step of five, plus one
                // on the step of one. Example: with activity.iLoadNumber 10, the text shows
                // 10/photoCount and an auto load jumps from position 3 to 8; with 11 it steps to
                // 4.
                if (activity.iLoadNumber % 5 == 0) {//每隔5次显示一次提示
                    activity.tvShowPercent.text = (activity.iLoadNumber.toString() + "/" + activity.photoCount)
                }
                // Chaining needs isAutoNext and an unpaused activity, so a listener built with
                // isAutoNext false never starts another load.
                if (isAutoNext && !activity.isPause) {
                    if (activity.iLoadNumber % 5 == 0) {//每隔5次显示一次提示
                        if (bitmap != null) {
                            nextLoadPosition = iPosition + 5
                            // Past the end of photoFileList the chain stops.
                            if (nextLoadPosition < activity.photoFileList.size) {
                                val strPath =
                                    activity.photoFileList[nextLoadPosition].localUrl
                                Log.e(
                                    "我9999",
                                    "异步线程中访问网络图片开始获取中 nextLoadPosition=$nextLoadPosition"
                                            + "strNetWorkUrl=" + strPath
                                )
                                // A cached bitmap is replayed through a new listener's start,
                                // progress and result on this thread. A run of cached photos
                                // therefore chains step after step without any network load.
                                if (activity.imgBitmapCache.containsKey(strPath)) {// 有缓存的
                                    val nextListener = LoadBitmapByUrlListener(activity, nextLoadPosition, strPath, true, iLoadNumber)
                                    nextListener.onLoadBitmapStart()
                                    nextListener.onLoadBitmapProgress(1, 1f)
                                    val bm =
                                        activity.imgBitmapCache[strPath]
                                    nextListener.onLoadBitmapResult(bm, "", "2.0MB")
                                } else {
                                    // The two size arguments are 300 for positions below
                                    // iPageCount and 600 otherwise. The new listener carries on
                                    // the chain when its load ends.
                                    BitmapUtil.loadBitmap(
                                        strPath, activity,
                                        if (nextLoadPosition < activity.iPageCount) 300
                                        else 600,
                                        if (nextLoadPosition < activity.iPageCount) 300
                                        else 600,
                                        LoadBitmapByUrlListener(
                                            activity, nextLoadPosition, strPath, true,
                                            iLoadNumber
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        // This is the same chain as above, but one position ahead and with the
                        // forwarded load number increased by one.
                        nextLoadPosition = iPosition + 1
                        if (nextLoadPosition < activity.photoFileList.size) {
                            val strPath: String =
                                activity.photoFileList[nextLoadPosition].localUrl
                            Log.e(
                                "我8888",
                                "异步线程中访问网络图片开始获取中 nextLoadPosition=" + nextLoadPosition
                                        + "strNetWorkUrl" + strPath
                            )
                            if (activity.imgBitmapCache.containsKey(strPath)) {// 有缓存的
                                val nextListener = LoadBitmapByUrlListener(activity, nextLoadPosition, strPath, true, iLoadNumber + 1)
                                nextListener.onLoadBitmapStart()
                                nextListener.onLoadBitmapProgress(1, 1f)
                                val bm =
                                    activity.imgBitmapCache[strPath]
                                nextListener.onLoadBitmapResult(bm, "", "2.0MB")
                            } else {
                                BitmapUtil.loadBitmap(
                                    strPath, activity,
                                    if (nextLoadPosition < activity.iPageCount) 300
                                    else 600,
                                    if (nextLoadPosition < activity.iPageCount) 300
                                    else 600,
                                    LoadBitmapByUrlListener(
                                        activity, nextLoadPosition, strPath, true,
                                        iLoadNumber +1
                                    )
                                )
                            }
                        }
                    }
                }
            }
        activity.runOnUiThread(showResult)
    }

}
