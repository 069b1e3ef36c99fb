/*
 * Drives the screen for one photo frame. It connects to the frame, reads its capacity, then reads
 * its photo list page by page and loads the thumbnails one after another into imgBitmapCache.
 * EventBus messages on the main thread move this flow forward. Callback classes call back into the
 * public methods here, such as onNetworkAvailable, loadImgByUrl and deleteSelectedPhotos. The
 * operability flag is cleared while a load runs, and checkOperability refuses actions until it is
 * set again. A static instance lets the settings screen and the callbacks reach this screen and
 * its photoDeviceInfo.
 */
package com.tuya.appsdk.sample

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.net.TrafficStats
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.smartIPandeInfo.data.MessageInfo
import com.tuya.appsdk.sample.adapter.PhotoFileListAdapter
import com.tuya.appsdk.sample.data.PhotoDeviceInfo
import com.tuya.appsdk.sample.data.ResultPhotoList
import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.select.model.Image
import com.tuya.appsdk.sample.util.BitmapUtil
import com.tuya.appsdk.sample.util.Util
import com.tuya.appsdk.sample.view.ReviewSelectImageDialog
import com.tuya.appsdk.sample.view.ShowBigImageDialog
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 相框界面：连接相框，照片列表、大图、批量删除、上传、单张浏览和设备设置入口
class ControlPhotoActivity : BaseActivity() {
    // Set by the frame's info (34816); EditDeviceInfoActivity reads and replaces it.
    var photoDeviceInfo = PhotoDeviceInfo("--")
    /**
     * Reads the field on every access, so it follows any replacement made by message 34816 or by
     * the settings screen.
     */
    val nowCtrDeviceBean: PhotoDeviceInfo
        get() = photoDeviceInfo

    /**
     * Pages are kept in order; onNetworkAvailable treats the last lastRequestFileList.jpgs.size
     * entries as the newest page.
     */
    val photoFileList = ArrayList<ResultPhotoList.JpgsBean>()
    /**
     * Holds the same bean objects as photoFileList, so a mark set on a bean shows in the grid.
     */
    val batchDeletePhotoFileList = ArrayList<ResultPhotoList.JpgsBean>()
    // 缩略图缓存，key 为照片的网络地址
    val imgBitmapCache = HashMap<String, Bitmap>()
    /**
     * The page received last; the scroll listener takes its next offset to ask for the following
     * page.
     */
    var lastRequestFileList = ResultPhotoList()
    lateinit var photoFileListAdapter: PhotoFileListAdapter
    // false while a load runs: taps, add, settings and browsing only show a hint then
    var operability = false
    var selDelteState = false // 批量删除的选择模式
    lateinit var showBigImageDialog: ShowBigImageDialog
    lateinit var reviewSelectImageDialog: ReviewSelectImageDialog
    private val selectImages = ArrayList<Image>()
    /**
     * True only between onResume and onPause; most EventBus codes are ignored while it is false.
     */
    private var isTaskShow = false
    /**
     * Set by the first connectFrame and never cleared, so onResume connects on its own only once
     * per screen instance.
     */
    private var isConnectStarted = false

    // 单张浏览：大图 imgShow，底部一排页（viewPageAdapter，iPageCount 页）
    lateinit var viewPageAdapter: RecyclerView.Adapter<*>
    /**
     * Set to the list size only when browsing opens, so photos loaded later appear in the pager
     * only after it is opened again.
     */
    var iPageCount = 0
    /**
     * The pager draws this page opaque and all others half transparent.
     */
    var iNowShowPosition = 0
    var iLoadNumber = 0 // 最近一次加载的缩略图序号
    val photoCount: Int
        get() = photoFileList.size
    lateinit var imgLoadding: ImageView
    lateinit var loaddingAnim: AnimationDrawable
    lateinit var imgState: TextView
    lateinit var tvImageSize: TextView
    lateinit var tvShowPercent: TextView
    private lateinit var imgShow: ImageView
    private lateinit var rlPhotoPager: View
    // The pager's auto loading stops while the screen is not in front or the pager is closed.
    val isPause: Boolean
        get() = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || rlPhotoPager.visibility != View.VISIBLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else, so callbacks and other screens calling getInstance reach this
        // screen; a newer instance replaces it.
        controlPhotoActivity = this
        setContentView(R.layout.activity_control_photo)
        initPhotoList()
        initPhotoPager()
        findViewById<TextView>(R.id.tvPhotoAdd).setOnClickListener {
            if (checkOperability()) pickImages()
        }
        findViewById<TextView>(R.id.tvPhotoSetting).setOnClickListener {
            if (checkOperability()) openDeviceSetting()
        }
        findViewById<TextView>(R.id.tvDeletePhoto).setOnClickListener(DeleteClickListener(this))
        findViewById<TextView>(R.id.tvCancelSelect).setOnClickListener {
            batchDeletePhotoFileList.clear()
            exitSelectMode()
        }
        // Registered after the views exist, because the message handlers use them; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        isTaskShow = true
        super.onResume()
        DemoApplication.getInstance().RecheckNowNetWorkState()
        // The check above connects only on a change it has not reported yet; opening connects once anyway.
        if (!isConnectStarted) connectFrame()
        if (DemoApplication.isIsShowNetworkSpeed()) {
            // Taking the current total as the base makes the first reading count only the traffic
            // of that second.
            lLastTrafficBytes = getTrafficBytes()
            speedHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        isTaskShow = false
        // Stops the once-a-second speed loop; onResume starts it again when speed display is on.
        speedHandler.removeMessages(0)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(msg: MessageInfo) {
        // Code 4369 closes the screen at any time; the other codes act only while the screen is in
        // front.
        when (msg.iCode) {
            //关闭本界面
            4369 -> finish()
            30464 -> if (isTaskShow) connectFrame()
            //按IP获取设备信息成功：读容量，再读照片列表
            34816 -> if (isTaskShow) {
                // The cast throws if the sender put another type in objects.
                photoDeviceInfo = msg.objects as PhotoDeviceInfo
                getNowCapacity(true)
            }
            39185 -> if (isTaskShow) sureDeviceState()
            //网络变化
            39168 -> if (isTaskShow && DemoApplication.getInstance().checkNetWorkChange()) connectFrame()
        }
    }

    // Opened with a frame (deviceId) it is searched for by UDP on the phone's network; without, through its hotspot.
    private fun connectFrame() {
        // Marked before either branch, so a hotspot check also counts as the first connect.
        isConnectStarted = true
        // Runs before the branch below, which skips the UDP search while openEnableDialog is
        // showing.
        checkEnableState()
        if (intent.getStringExtra("deviceId") == null) {
            checkSSID()
        } else if (!openEnableDialog.isShowing) {
            startUDPDeviceInfo()
        }
    }

    private fun initPhotoList() {
        // Three photos per row; the adapter also gets the screen width.
        val gridLayoutManager = GridLayoutManager(this, 3)
        photoFileListAdapter = PhotoFileListAdapter(this, resources.displayMetrics.widthPixels, photoFileList,
            object : PhotoFileListAdapter.OnSelectDevDataListener {
                override fun onSelectDevClick(pPosition: Int, jpgsBean: ResultPhotoList.JpgsBean) {
                    // In selection mode a tap marks or unmarks the photo; otherwise it opens it.
                    if (selDelteState) {
                        // Toggles the mark and keeps batchDeletePhotoFileList in step, so the list
                        // always holds exactly the marked beans.
                        jpgsBean.isSelect = !jpgsBean.isSelect
                        if (jpgsBean.isSelect) {
                            batchDeletePhotoFileList.add(jpgsBean)
                        } else {
                            batchDeletePhotoFileList.remove(jpgsBean)
                        }
                        photoFileListAdapter.notifyItemChanged(pPosition)
                    } else if (checkOperability()) {
                        showBigImage(jpgsBean)
                    }
                }

                override fun onSelectDevClickLong(pPosition: Int) {
                    if (!selDelteState && checkOperability()) {
                        selDelteState = true
                        findViewById<LinearLayout>(R.id.llDeleteBar).visibility = View.VISIBLE
                        // The pressed photo becomes the first mark by reusing the tap path, which
                        // now sees selection mode on.
                        onSelectDevClick(pPosition, photoFileList[pPosition])
                        // Redraws every cell so all of them show the selection state.
                        photoFileListAdapter.notifyDataSetChanged()
                    }
                }
            })
        photoFileListAdapter.setGridLayoutManager(gridLayoutManager)
        val rvPhotoList = findViewById<RecyclerView>(R.id.rvPhotoList)
        rvPhotoList.layoutManager = gridLayoutManager
        rvPhotoList.adapter = photoFileListAdapter
        rvPhotoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滑到底部加载下一页；-1 表示没有下一页
                if (dy > 0 && !recyclerView.canScrollVertically(1) && operability
                    && lastRequestFileList.getiNextQueryLication() != -1
                ) {
                    operability = false
                    findViewById<LinearLayout>(R.id.llLoadMore).visibility = View.VISIBLE
                    getPhotoListByServer(lastRequestFileList.getiNextQueryLication(), false)
                }
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).setOnRefreshListener {
            // A pull starts from the capacity again, so the list is read from offset 0 without the
            // wait dialog.
            getNowCapacity(false)
        }
    }

    /**
     * Shows the loading hint when it refuses and returns the flag, so callers can guard an action
     * with one call.
     */
    private fun checkOperability(): Boolean {
        if (!operability) {
            showToast(getString(R.string.zhengzai_jiazai_tupian))
        }
        return operability
    }

    // 读容量，成功后从第 0 张起重新读照片列表
    private fun getNowCapacity(isShowDialog: Boolean) {
        // Cleared before the request, so no tap or scroll starts a second load while this one
        // runs.
        operability = false
        HttpDevVolume.getInstance().getPhotoInfoByIP(this, isShowDialog, GetNowCapacityCallback(this, true))
    }

    fun getPhotoListByServer(iOffSet: Int, isShowDialog: Boolean) {
        // iOffSet is the index of the first photo wanted and PAGE_COUNT the page length; the
        // callback gets the same offset.
        HttpDevVolume.getInstance().getPhotoListByIP(this, isShowDialog, iOffSet, PAGE_COUNT, GetPhotoListCallback(this, iOffSet))
    }

    /**
     * Called after a page arrived: shows the empty hint for an empty list and loads the new
     * page's thumbnails one after another.
     */
    fun onNetworkAvailable() {
        findViewById<TextView>(R.id.tvNetworkError).visibility = View.GONE
        findViewById<TextView>(R.id.tvNoPhoto).visibility = if (photoFileList.isEmpty()) View.VISIBLE else View.GONE
        // Starts at the first photo of the new page. With 30 photos already shown and 30 just
        // appended, the size is 60 and loading begins at index 30, so earlier thumbnails are not
        // loaded again. For the first page it begins at 0.
        loadImgByUrl(photoFileList.size - lastRequestFileList.jpgs.size)
    }

    // No load follows an error, so input is given back.
    fun onNetworkError() {
        dismissWaiting()
        operability = true
        findViewById<TextView>(R.id.tvNetworkError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNoPhoto).visibility = View.GONE
    }

    /**
     * Loads thumbnail iLoadNumber; LoadBitmapResultRunnable starts the next one, and the last one
     * gives input and pull-to-refresh back.
     */
    fun loadImgByUrl(iLoadNumber: Int) {
        // Past the end, including when the list is empty, the chain is finished, so input and
        // pull-to-refresh come back.
        if (iLoadNumber >= photoFileList.size) {
            operability = true
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_view).isEnabled = true
            return
        }
        // Kept on the screen because showPhotoPage passes the current load number to its listener.
        this.iLoadNumber = iLoadNumber
        // The index is passed both as the photo to fill and as the load number. isAutoNext is
        // false only for the last photo, so the chain stops there.
        BitmapUtil.getInstance().loadBitmapByUrl(
            photoFileList[iLoadNumber].networkPath, "png",
            LoadBitmapByUrlCallback(this, iLoadNumber, iLoadNumber < photoFileList.size - 1, iLoadNumber), handler
        )
    }

    // 设备信息更新后：标题和固件升级提示
    fun onFixedInformation() {
        findViewById<TextView>(R.id.tvPhotoTitle).text = photoDeviceInfo.nameInfo
        val strLatestVersion = getLatestFirmwareVersion()
        // A missing resultDevInfo gives a null swver, which differs from any found version, so the
        // dot shows.
        findViewById<View>(R.id.viewSettingDot).visibility =
            if (strLatestVersion != "" && strLatestVersion != photoDeviceInfo.resultDevInfo?.swver) View.VISIBLE else View.GONE
    }

    // The version in a downloaded firmware's name ("xxx_ota_1.2.3.bin" gives "1.2.3"), "" if none is complete.
    private fun getLatestFirmwareVersion(): String {
        val firmwareInfo = DemoApplication.getInstance().firmwareInfo
        // dropLast(4) removes ".bin". When the name has no "_ota_", substringAfterLast returns the
        // whole name, which then loses its last four characters.
        return if (firmwareInfo.isFull) firmwareInfo.strName.substringAfterLast("_ota_").dropLast(4) else ""
    }

    private fun openDeviceSetting() {
        val firmwareInfo = DemoApplication.getInstance().firmwareInfo
        // Whatever result code the settings screen returns, onActivityResult reloads capacity and
        // list.
        startActivityForResult(
            Intent(this, EditDeviceInfoActivity::class.java)
                .putExtra("latestVersion", getLatestFirmwareVersion())
                .putExtra("size", Util.GetFileSize(firmwareInfo.getiSize().toLong()))
                .putExtra("firmwareName", firmwareInfo.strName),
            REQUEST_EDIT_DEVICE
        )
    }

    private fun showBigImage(jpgsBean: ResultPhotoList.JpgsBean) {
        // Created on the first open and reused for every photo after that.
        if (!this::showBigImageDialog.isInitialized) {
            showBigImageDialog = ShowBigImageDialog(this, R.style.dialog_style, EditImageListener(this), handler)
        }
        showBigImageDialog.showImageDialog(jpgsBean, resources.displayMetrics.widthPixels)
    }

    /**
     * With photos marked, asks the frame to delete them (DeleteImageCallback empties the marks
     * and calls this again); with none, leaves selection mode and reads the capacity again.
     */
    fun deleteSelectedPhotos() {
        // Runs on the UI thread, so it can be called from any thread, such as a request callback.
        runOnUiThread {
            if (batchDeletePhotoFileList.size > 0) {
                operability = false
                val listPath = ArrayList<String>()
                for (jpgsBean in batchDeletePhotoFileList) {
                    // Only the photos' paths on the frame are sent.
                    listPath.add(jpgsBean.path)
                }
                showWaiting(getString(R.string.qing_shaohou))
                HttpDevVolume.getInstance().deletePhotoByPath(this, listPath, DeleteImageCallback(this))
            } else {
                exitSelectMode()
                findViewById<TextView>(R.id.tvNoPhoto).visibility = if (photoFileList.isEmpty()) View.VISIBLE else View.GONE
                // Unlike getNowCapacity, this leaves operability as it is and passes false to the
                // callback.
                HttpDevVolume.getInstance().getPhotoInfoByIP(this, false, GetNowCapacityCallback(this, false))
            }
        }
    }

    private fun exitSelectMode() {
        selDelteState = false
        for (jpgsBean in photoFileList) {
            jpgsBean.isSelect = false
        }
        findViewById<LinearLayout>(R.id.llDeleteBar).visibility = View.GONE
        photoFileListAdapter.notifyDataSetChanged()
    }

    private fun pickImages() {
        // EXTRA_ALLOW_MULTIPLE lets the picker return several pictures in clipData, which
        // onActivityResult reads.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from settings reloads everything, because the frame may have been changed or
        // formatted there.
        if (requestCode == REQUEST_EDIT_DEVICE) {
            getNowCapacity(true)
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            val listUri = ArrayList<Uri>()
            val clipData = data.clipData
            // Several picks arrive in clipData and a single pick in data; both end up in listUri.
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    listUri.add(clipData.getItemAt(i).uri)
                }
            } else if (data.data != null) {
                listUri.add(data.data!!)
            }
            for (uri in listUri) {
                val strPath = BitmapUtil.getFilePathFromContentUri(uri, contentResolver)
                // Pictures without a file path are skipped, and picks beyond the limit are
                // dropped. selectImages persists across repeated picks until upload or cancel
                // clears it, so 7 pictures followed by 4 more keeps only the first 2 of the 4.
                if (strPath != "" && selectImages.size < MAX_SELECT_IMAGES) {
                    selectImages.add(Image(strPath, File(strPath).name))
                }
            }
            // The dialog and its listener are created once; later picks only update its list.
            if (!this::reviewSelectImageDialog.isInitialized) {
                reviewSelectImageDialog = ReviewSelectImageDialog(this, handler)
                reviewSelectImageDialog.setReviewSelectImageListener(object : ReviewSelectImageDialog.ReviewSelectImageListener {
                    override fun onUploadSuccess() {
                        selectImages.clear()
                        getNowCapacity(true)
                    }

                    override fun onCancel(isSuccessUpload: Boolean) {
                        selectImages.clear()
                        if (isSuccessUpload) getNowCapacity(true)
                    }

                    override fun onAdd() {
                        pickImages()
                    }

                    override fun onRemove(iamgeName: String?) {
                        selectImages.removeAll { it.name == iamgeName }
                    }
                })
            }
            reviewSelectImageDialog.updateImagesDialog(selectImages, MAX_SELECT_IMAGES)
        }
    }

    private fun initPhotoPager() {
        rlPhotoPager = findViewById(R.id.rlPhotoPager)
        imgShow = findViewById(R.id.imgShow)
        imgLoadding = findViewById(R.id.imgLoadding)
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        loaddingAnim = imgLoadding.drawable as AnimationDrawable
        imgState = findViewById(R.id.imgState)
        tvImageSize = findViewById(R.id.tvImageSize)
        tvShowPercent = findViewById(R.id.tvShowPercent)
        viewPageAdapter = PhotoPageAdapter()
        val rvPhotoPager = findViewById<RecyclerView>(R.id.rvPhotoPager)
        rvPhotoPager.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvPhotoPager.adapter = viewPageAdapter
        findViewById<TextView>(R.id.tvPhotoBrowse).setOnClickListener {
            if (checkOperability() && photoFileList.size > 0) {
                // Fixes the pager's page count to the photos loaded so far.
                iPageCount = photoFileList.size
                rlPhotoPager.visibility = View.VISIBLE
                showPhotoPage(0)
            }
        }
        findViewById<TextView>(R.id.tvClosePager).setOnClickListener {
            rlPhotoPager.visibility = View.GONE
            // The animation is stopped as well, since hiding the pager does not stop it.
            loaddingAnim.stop()
        }
    }

    // 显示第 iPosition 张；LoadBitmapByUrlListener 接着自动加载后面的照片
    private fun showPhotoPage(iPosition: Int) {
        iNowShowPosition = iPosition
        viewPageAdapter.notifyDataSetChanged()
        // The default image stays until the listener delivers the bitmap.
        imgShow.setImageResource(R.drawable.ic_default_image)
        imgState.visibility = View.GONE
        tvImageSize.visibility = View.VISIBLE
        tvImageSize.text = photoFileList[iPosition].strImageSize
        val strPath = photoFileList[iPosition].localUrl
        BitmapUtil.loadBitmap(
            strPath, this, resources.displayMetrics.widthPixels, resources.displayMetrics.widthPixels,
            LoadBitmapByUrlListener(this, iPosition, strPath, true, iLoadNumber)
        )
    }

    fun setImgShowBitmap(bitmap: Bitmap) {
        imgShow.setImageBitmap(bitmap)
    }

    private inner class PhotoPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            val iSize = Util.dip2px(parent.context, 72f)
            imageView.layoutParams = RecyclerView.LayoutParams(iSize, iSize)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            val bitmap = imgBitmapCache[photoFileList[position].localUrl]
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.ic_default_image)
            } else {
                imageView.setImageBitmap(bitmap)
            }
            // 当前显示的页不透明
            imageView.alpha = if (position == iNowShowPosition) 1f else 0.5f
            // The position is read at click time, so it stays correct after the holder is rebound.
            imageView.setOnClickListener { showPhotoPage(holder.adapterPosition) }
        }

        override fun getItemCount(): Int {
            return iPageCount
        }
    }

    // 网速显示：每秒把本应用收发的字节数显示到大图和上传对话框
    private var lLastTrafficBytes = 0L
    private val speedHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val lNowTrafficBytes = getTrafficBytes()
            // The difference between two totals taken one second apart is the speed.
            val strSpeed = Util.GetFileSize(lNowTrafficBytes - lLastTrafficBytes) + "/s"
            lLastTrafficBytes = lNowTrafficBytes
            if (this@ControlPhotoActivity::showBigImageDialog.isInitialized) {
                showBigImageDialog.updateNetworkSpeed(strSpeed)
            }
            if (this@ControlPhotoActivity::reviewSelectImageDialog.isInitialized) {
                reviewSelectImageDialog.updateNetworkSpeed(strSpeed)
            }
            // Reposts itself; only removeMessages in onPause ends the loop.
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    private fun getTrafficBytes(): Long {
        // Adds received and sent bytes of this app's uid, so uploads and downloads both count.
        return TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid())
    }

    // 当前手机屏幕方向
    fun getNowDevOr(): Int {
        return resources.configuration.orientation
    }

    companion object {
        /**
         * The two request codes tell onActivityResult which screen returned.
         */
        private const val REQUEST_PICK_IMAGE = 1
        private const val REQUEST_EDIT_DEVICE = 2
        private const val PAGE_COUNT = 30 // 每页照片数
        private const val MAX_SELECT_IMAGES = 9 // 一次最多上传的照片数
        /**
         * The last created screen. getInstance throws if it is called before any onCreate, because
         * the field is lateinit.
         */
        private lateinit var controlPhotoActivity: ControlPhotoActivity

        fun getInstance(): ControlPhotoActivity {
            return controlPhotoActivity
        }
    }
}
