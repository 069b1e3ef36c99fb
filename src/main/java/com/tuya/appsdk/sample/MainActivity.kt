/*
 * Shows the signed-in user's bound devices, lets the user add, remove or open them, and offers a
 * side drawer for settings and logout. The device list comes from HttpVolume.getBindDeviceList
 * into devListBuffer. The adapter is built on that same list, so each change to it is followed by
 * a notify call. Tapping a device starts a local search: find58sRunnable repeats FindDeviceInfoHLK
 * commands every 500 ms, and replies come back as messages to scanHandler. A match opens
 * ControlPhotoActivity, while a 5 second timeout message ends a search that found nothing. A
 * receiver registered in onCreate and removed in onDestroy logs network changes and applies rename
 * and reload broadcasts.
 */
package com.tuya.appsdk.sample

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gicisky.coolalbum.R
import com.google.android.material.navigation.NavigationView
import com.tuya.appsdk.sample.adapter.DeviceListSlideAdapter
import com.tuya.appsdk.sample.data.PhotoDeviceInfo
import com.tuya.appsdk.sample.data.UDPDevice
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.util.FindDeviceInfoHLK
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Locale

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in initView over devListBuffer, so initDevData must not run before initView, because
     * it calls notify on this adapter.
     */
    private lateinit var devLsitAdapter: DeviceListSlideAdapter
    private var navigationView: NavigationView? = null
    lateinit var drawer: DrawerLayout
    /**
     * Request codes passed to startActivityForResult for the QR scanner and for
     * NetworkConfigActivity.
     */
    private val REQUEST_CODE_SCAN = 0x01
    private val ADD_DEVICE = 0x02
    private val TAG = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        // Set before any view work, so getInstance returns this activity for as long as it is the
        // newest one created.
        mainActivity = this

        initView()

        initDevData()

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        filter.addAction("changeName")
        filter.addAction("updateData")

        // Marked not exported, so the "changeName" and "updateData" actions are received only from
        // this app's own broadcasts.
        ContextCompat.registerReceiver(this, myNetReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun initView() {
        imgMenu.setOnClickListener(this)
        imgScan.setOnClickListener(this)
        imgAdd.setOnClickListener(this)
        btnAdd.setOnClickListener(this)

        tvTitle.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // switchShowNetworkSpeed flips the setting and returns the new state; true means
                // monitoring is now on, and the toast says so.
                if (DemoApplication.getInstance().switchShowNetworkSpeed()) {
                    showToast("网速监测，开启！")
                }
                else {
                    showToast("网速监测，关闭！")
                }

                return true
            }
        })

        // Returning true consumes the long press, so it does nothing and no click follows it.
        imgAdd.setOnLongClickListener { true }

        devLsitAdapter = DeviceListSlideAdapter(this@MainActivity, devListBuffer, itemDevListener)
        slideRecyclerView.layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
        slideRecyclerView.adapter = devLsitAdapter
        slideRecyclerView.itemAnimator = DefaultItemAnimator()

        drawer = findViewById(R.id.drawer_layout)

        // The label is the account string plus ":" plus the stored "SHARED_USER_ACCOUNT" value.
        tvUserName.text = getString(R.string.zhanghao2) + ":" + DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_ACCOUNT")

        // The drawer rows and the logout text all pass their own view id to selectMenuItem, which
        // closes the drawer and picks the action.
        rlItem1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMenuItem(v!!.id)
            }
        })

        rlItem2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMenuItem(v!!.id)
            }
        })

        rlItem3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMenuItem(v!!.id)
            }
        })

        tvLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectMenuItem(v!!.id)
            }
        })

        tvVersion.setText("V " + getVersion(mContext))

        // A pull-to-refresh reloads the whole list; the spinner is stopped in both callbacks of
        // initDevData.
        srlRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initDevData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Shared by reference with devLsitAdapter. The property initializer runs during construction,
     * before onCreate, so the list exists when initView builds the adapter.
     */
    private var devListBuffer: ArrayList<PhotoDeviceInfo> = ArrayList()
    private fun initDevData() {
        Log.e(TAG, "initDevData,获取设备...")

        // Clearing first empties the list while the request is in flight, and the adapter is told
        // so; onSuccess clears again in case items were added in between.
        devListBuffer.clear()
        devLsitAdapter.notifyDataSetChanged()

        HttpVolume.getInstance().getBindDeviceList(null, object : HttpVolume.HttpHelperCallBack {
            // The result is cast straight to ArrayList<PhotoDeviceInfo>. The empty-or-list view is
            // chosen by onNetworkAvailable before the adapter is notified.
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                srlRefresh.setRefreshing(false)
                devListBuffer.clear()
                devListBuffer.addAll(strResultInfo as ArrayList<PhotoDeviceInfo>)

                onNetworkAvailable()

                devLsitAdapter.notifyDataSetChanged()
            }

            // The list stays as initDevData left it, which is cleared, so the error view is shown
            // over an empty list.
            override fun onError(iCode: Int, strErrorInfo: String?) {
                onNetworkError()

                srlRefresh.setRefreshing(false)
                devLsitAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Changing the button text to the refresh string is what makes onClick reload the list instead
     * of opening device setup.
     */
    private fun onNetworkError() {
        llNoDevView.visibility = View.VISIBLE
        imgIcon.setImageResource(R.drawable.img_networkerror)
        tvNetworkError.visibility = View.VISIBLE
        tvHint.setText(getString(R.string.shuaxin_zaishi))
        btnAdd.setText(getString(R.string.shuaxin))
    }

    /**
     * Zero devices shows the empty view with an add button, whose text sends the next btnAdd click
     * to NetworkConfigActivity. One or more devices shows the list and hides the empty view.
     */
    private fun onNetworkAvailable() {
        if (devListBuffer.size > 0) {
            llNoDevView.visibility = View.GONE
            slideRecyclerView.visibility = View.VISIBLE
        }
        else {
            llNoDevView.visibility = View.VISIBLE
            imgIcon.setImageResource(R.drawable.img_no_dev)
            tvNetworkError.visibility = View.GONE
            tvHint.setText(getString(R.string.zanwu_shebie))
            btnAdd.setText(getString(R.string.tianjia_shebei))
            slideRecyclerView.visibility = View.GONE
        }
    }

    /**
     * The position is the one captured when the delete dialog was shown. The list row is removed
     * only after the server confirms the unbind; a failure leaves the list as it is and shows the
     * error view.
     */
    internal fun removeDeviceByAdmin(iPosition: Int) {
        HttpVolume.getInstance().unBindDevice(this@MainActivity, devListBuffer[iPosition].strMac, object : HttpVolume.HttpHelperCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                devListBuffer.removeAt(iPosition)
                devLsitAdapter.notifyItemRemoved(iPosition)

                onNetworkAvailable()
            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                onNetworkError()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAdd -> {
                // The choice depends on the button's current text: after onNetworkError it reads
                // as refresh and reloads, and otherwise it opens device setup.
                if (btnAdd.text == getString(R.string.shuaxin)) {
                    initDevData()
                }
                else {
                    val intent = Intent(mContext, NetworkConfigActivity::class.java)
                    startActivityForResult(intent, ADD_DEVICE)
                }
            }

            R.id.imgMenu -> {
                drawer.openDrawer(Gravity.LEFT)
            }

            R.id.imgScan -> {
                val intent = Intent(this, CaptureActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_SCAN)
            }

            R.id.imgAdd -> {
                val intent = Intent(mContext, NetworkConfigActivity::class.java)
                startActivityForResult(intent, ADD_DEVICE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The list is reloaded only when the returned result code equals ADD_DEVICE; any other
        // result is ignored.
        if (resultCode == ADD_DEVICE) {
            initDevData()
            return
        }
    }

    private fun testBindDev() {
        HttpVolume.getInstance().setSubDevice(this, true, "286dcda3458f", object : HttpVolume.HttpHelperCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                onNetworkError()
            }
        })
    }

    private fun selectMenuItem(iViewID: Int) {
        drawer.closeDrawer(Gravity.LEFT)

        when (iViewID) {
            R.id.rlItem1 -> {
                val intent = Intent(mContext, ServerInfoActivity::class.java)
                startActivity(intent)
            }

            R.id.rlItem2 -> {
                val intent = Intent(mContext, VisitWebsiteActivity::class.java)
                startActivity(intent)
            }

            // On confirm, the stored password is cleared, and FirstActivity starts with NEW_TASK
            // and CLEAR_TOP before this activity finishes. Cancel does nothing.
            R.id.tvLogout -> {
                showMsgDialog(
                        getString(R.string.xitong_tishi),
                        getString(R.string.queding_tuichu),
                        object : AreaAddWindowHint.PeriodListener {
                            override fun refreshListener(strNewValue: String?) {
                                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PWD", "")
                                val intent = Intent(mContext, FirstActivity::class.java)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)
                                finish()
                            }

                            override fun cancelListener() {

                            }
                        }, false, getString(R.string.quxiao), getString(R.string.queding)
                )
            }
        }
    }

    private val itemDevListener = object : DeviceListSlideAdapter.OnSelectDevDataListener {
        override fun onSelectDevClick(iPosition: Int) {
            // A position at or past the end of the list is ignored, so a stale tap cannot index
            // out of range.
            if (devListBuffer.size <= iPosition) {
                return
            }

            // The tapped device's strMac becomes the target that scanHandler matches replies
            // against. An empty string means no search is active.
            strNowSelectDevID = devListBuffer[iPosition].strMac

            showWaiting(getString(R.string.zhengzai_lianjie))

            // The runnable runs at once and then every 500 ms, so about ten find commands go out
            // before the 5000 ms stop message arrives.
            scanHandler.post(find58sRunnable)

            // A timeout left from an earlier tap is removed first, so it cannot end this search
            // early.
            scanHandler.removeMessages(FIND58S_STOP)
            scanHandler.sendEmptyMessageDelayed(FIND58S_STOP, 5000)
        }

        override fun onSelectDevRemoveListener(iPosition: Int) {
            // Removal happens only after the user confirms in the dialog.
            showMsgDialog(
                getString(R.string.xitong_tishi),
                getString(R.string.queding_shanchu),
                object: AreaAddWindowHint.PeriodListener {
                    override fun refreshListener(strNewValue: String?) {
                        removeDeviceByAdmin(iPosition)
                    }

                    override fun cancelListener() {

                    }
                }, false, getString(R.string.quxiao), getString(R.string.queding))
        }

        override fun onSelectDevEditListener(iPosition: Int) {

        }

    }

    /**
     * The what-value of the timeout message queued by onSelectDevClick and handled in scanHandler.
     */
    internal val FIND58S_STOP = 222

    internal var strNowSelectDevID = ""

    /**
     * Declared with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the activity. That thread is the one the UI updates below rely on.
     */
    var scanHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Reply messages with this what-value carry a Bundle holding a serialized UDPDevice
            // under "DEVIEC_INFO".
            if (msg.what == -123654) {
                val newDevice = (msg.obj as Bundle).getSerializable("DEVIEC_INFO") as UDPDevice

                Log.e(TAG, "handleMessage:  newDevice.strID=${newDevice.strID}")
                Log.e(TAG, "handleMessage:  strNowSelectDevID=${strNowSelectDevID}")

                // The match is a case-insensitive substring test of the reply ID inside the
                // selected ID. For example, selected "A1B2C3D4" and reply "b2c3" give "B2C3" at
                // index 2, so they match.
                if (strNowSelectDevID.uppercase(Locale.getDefault()).indexOf(newDevice.strID.uppercase(Locale.getDefault())) >= 0) {
                    // Only the first match while the waiting dialog is up acts. Clearing
                    // strNowSelectDevID also turns the pending FIND58S_STOP into a no-op.
                    if (isLoadDialogShowing()) {
                        strNowSelectDevID = ""

                        dismissWaiting()

                        removeCallbacks(find58sRunnable)

                        // The first listed device whose uppercased strMac contains the reply ID
                        // gets the reply's IP and is opened. Its ID is passed to
                        // ControlPhotoActivity in upper case.
                        for (i in 0 until devListBuffer.size) {
                            if (devListBuffer[i].strMac.uppercase(Locale.getDefault()).indexOf(newDevice.strID.uppercase(Locale.getDefault())) >= 0) {
                                devListBuffer[i].strNetworkAddress = newDevice.strIP

                                startActivity(Intent(mContext, ControlPhotoActivity::class.java).putExtra("deviceId", devListBuffer[i].strMac.uppercase(Locale.getDefault())))
                                // The current Wi-Fi name is recorded at the moment a device is
                                // opened.
                                SSID = getWIFISSID(MainActivity.getInstance())
                                break
                            }
                        }
                    }
                }
            }
            else {
                // A timeout acts only if a search is still pending and its dialog is still
                // showing. It then ends the search and reports that the connection timed out.
                if (msg.what == FIND58S_STOP) {
                    if (strNowSelectDevID != "") {
                        if (isLoadDialogShowing()) {
                            strNowSelectDevID = ""

                            dismissWaiting()

                            removeCallbacks(find58sRunnable)

                            showToast(getString(R.string.lianjie_shaoshi))
                        }
                    }
                }
            }
        }
    }

    private val findDeviceHLK = FindDeviceInfoHLK()

    var find58sRunnable: Runnable = object : Runnable {
        override fun run() {
            // Each run sends one find command, and replies are routed to scanHandler. The runnable
            // then requeues itself until a handler branch calls removeCallbacks.
            findDeviceHLK.startFindCommand(mContext, scanHandler)

            scanHandler.postDelayed(this, 500)
        }
    }

    /**
     * Returns the installed package's versionName, or "0.0" if looking it up throws.
     */
    fun getVersion(con: Context): String {
        var versionName: String
        try {
            val packageManager = con.packageManager
            val packInfo = packageManager.getPackageInfo(con.packageName, 0)
            versionName = packInfo.versionName
        }
        catch (e: Exception) {
            e.printStackTrace()
            versionName = "0.0"
        }
        return versionName
    }

    /**
     * Starts at construction time, so a back press within 1.5 s of the activity being created
     * exits at once.
     */
    private var LastBackTime = System.currentTimeMillis()
    override fun onBackPressed() {
        // The first press, or any press more than 1500 ms after the previous one, only shows a
        // hint and restarts the window. A second press within 1500 ms closes the activity, for
        // example at 800 ms after the first.
        if (System.currentTimeMillis() - LastBackTime > 1500) {
            LastBackTime = System.currentTimeMillis()

            showToast(getString(R.string.shuangji_tuichu))
        } else {
            super.onBackPressed()
        }
    }

    var SSID = ""
    fun getWIFISSID(activity: Activity): String {
        // The condition holds only for API levels between O and P, which leaves just O_MR1. On
        // that level the name comes from the active network's extra info with quotes removed, or
        // "unknown id" if that is unavailable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                //android 8.1手机的，需要用连接管理者来获取是否有网络，如果连接。则该网络信息可能非空。再用getExtraInfo，获取ssid
                val manager = activity.applicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = manager.activeNetworkInfo

                if (activeNetwork!!.isConnected && activeNetwork.getExtraInfo() != null) {
                    return activeNetwork.getExtraInfo().replace("\"", "")
                }
            }
            return "unknown id"
        }
        else {
            val wifiManager = activity.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager

            val info = wifiManager.connectionInfo
            // From KitKat on, the surrounding double quotes of the SSID are stripped, so a value
            // of "\"Home\"" becomes "Home".
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) info.ssid else info.ssid.replace("\"", "")
        }
    }

    private val myNetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Connectivity changes only log the current network type and change no state.
            if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // 获得网络状态管理类
                val connectivityManager = this@MainActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connectivityManager.activeNetworkInfo
                if (info != null && info.isAvailable) {
                    //网络类型，是2G,3G,还是4G等等。
                    val INetworkType = info.type

                    //如果是wifi
                    if (INetworkType == ConnectivityManager.TYPE_WIFI) {
                        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val wifiInfo = wifiManager.connectionInfo

                        Log.e("网络监测", "当前网络为wifi")

                    }
                    else if (INetworkType == ConnectivityManager.TYPE_ETHERNET) {

                        Log.e("网络监测", "当前网络2G")
                    }
                    else if (INetworkType == ConnectivityManager.TYPE_MOBILE) {

                        Log.e("网络监测", "当前网络3G")
                    }
                }
            }
            else if (action == "changeName") {
                // The `!!` throws if either extra is missing. The ID must equal strMac exactly,
                // including case, and only the first matching row is renamed and redrawn.
                val strID = intent.getStringExtra("deviceId")!!

                val strNewName = intent.getStringExtra("name")!!

                for (i in 0 until devListBuffer.size) {
                    if (devListBuffer[i].strMac == strID) {
                        devListBuffer[i].strName = strNewName

                        devLsitAdapter.notifyItemChanged(i)
                        return
                    }
                }
            }
            else if (action == "updateData") {
                // A reload request clears the list and fetches it again through initDevData.
                initDevData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(myNetReceiver)
    }

    companion object {
        private lateinit var mainActivity: MainActivity
        /**
         * Throws if no MainActivity has been created yet. Otherwise it returns the most recently
         * created one, even after that one is destroyed.
         */
        fun getInstance(): MainActivity {
            return mainActivity

        }
    }
}
