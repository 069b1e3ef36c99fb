/*
 * Pairs a nearby Bluetooth LE device with the phone's current Wi-Fi network and then registers the
 * device with a server over HTTP. The scan list is filled from EventBus messages and runs only
 * while Wi-Fi, Bluetooth and GPS are all on; a broadcast receiver reports changes to those three.
 * Choosing a list entry opens ConfigNetWorkDialog. Its onNext callback starts a BLE connect with
 * retries, the SSID and password are sent as JSON once connected, and an OK reply starts a
 * repeating UDP lookup. A matching MAC leads to HTTP binding with retries, then a naming dialog
 * that closes the activity with a result. The step field iStep_Now_State decides which incoming
 * events act at each stage, and every failure path ends in onNetworkConfigFail.
 */
package com.tuya.appsdk.sample

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.smartIPandeInfo.data.MessageInfo
import com.tuya.appsdk.sample.adapter.ScanDeviceListAdapter
import com.tuya.appsdk.sample.data.UDPDevice
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.util.FindDeviceInfoHLK
import com.tuya.appsdk.sample.util.GPSWIFIBLEListening
import com.tuya.appsdk.sample.view.AreaAddWindow
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.tuya.appsdk.sample.view.AreaAddWindowNetworkConfig
import com.tuya.appsdk.sample.view.ConfigNetWorkDialog
import com.tuya.appsdk.sample.view.WaveView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NetworkConfigActivity : BaseActivity() {

    val TAG = "NetworkConfigActivity"


    /**
     * Passed as the disconnect reason by onCancel and onNetworkConfigFail; the disconnect sent
     * after an OK reply passes an empty reason instead.
     */
    val DisConnectInfo = "disConnect"

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_config)
        // The dialog and its listener must exist before initView and checkEnableBLEGPSWIFI run,
        // because the list click handler and the connectivity branch of the receiver both call
        // into it.
        configNetWorkDialog = ConfigNetWorkDialog(mContext, mHandler)
        configNetWorkDialog.setConfigNetWorkListener(networkConfigListener)
        areaAddWindowNetworkConfig = AreaAddWindowNetworkConfig(mContext, R.style.dialog_style)
        val mBluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The adapter is handed to the application's BLE helper before any scan can start from
        // checkEnableBLEGPSWIFI.
        mBluetoothAdapter = mBluetoothManager.adapter
        DemoApplication.getInstance().initBLEClass(mBluetoothAdapter)
        // initView must run before checkEnableBLEGPSWIFI, because startScan calls
        // notifyDataSetChanged on the lateinit list adapter that initView creates.
        initView()
        reciverBand()
        val stScan = findViewById<Switch>(R.id.swScan)
        stScan.isChecked = true

        gpswifibleListening = GPSWIFIBLEListening(this)
        // Seeds the three flags from the current system state; later changes arrive through
        // mBroadcastReceiver.
        isOenWIFI = gpswifibleListening.wifiManager.isWifiEnabled
        isOpenBLE = gpswifibleListening.mBluetoothAdapter.isEnabled
        isOpenGPS = (gpswifibleListening.mLocationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER))
        checkEnableBLEGPSWIFI()

        // Registered last, so onReceiveMessageInfo gets no events until the rest of the setup is
        // done.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        val tvBack = findViewById<ImageView>(R.id.tvBack)
        tvBack.setOnClickListener { finish() }

        val llOPenBluetooth = findViewById<LinearLayout>(R.id.llOPenBluetooth)
        // Turns the radio on directly; the banner is hidden only when checkEnableBLEGPSWIFI later
        // runs with isOpenBLE true.
        llOPenBluetooth.setOnClickListener { mBluetoothAdapter.enable() }

        val llOpenLocation = findViewById<LinearLayout>(R.id.llOpenLocation)
        llOpenLocation.setOnClickListener {
            val gpsIntent = Intent()
            gpsIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(gpsIntent)
        }

        val llOpenWIFI = findViewById<LinearLayout>(R.id.llOpenWIFI)
        llOpenWIFI.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        val tvSureState = findViewById<TextView>(R.id.tvSureState)
        tvSureState.setOnClickListener {
            val intent = Intent(this, NetworkStateActivity::class.java)
            startActivity(intent)
        }
        tvSureState.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvSureState.paint.isAntiAlias = true

        // The adapter reports a position in scanDevListBuffer. That position is turned into a MAC
        // and then into a BluetoothDevice through discoverBLEDevMap, so the two collections must
        // always be changed together, or the !! below throws.
        scanDeviceListAdapter = ScanDeviceListAdapter(this, scanDevListBuffer,
            object : ScanDeviceListAdapter.OnSelectDevDataListener {
                override fun onSelectDevClick(iPostion: Int) {
                    // Scanning stops while one device is being configured; onCancel and the
                    // failure dialog's cancel button restart it through startScan.
                    DemoApplication.getInstance().stopScanBLEDev()
                    nowSelectWIFIMac = scanDevListBuffer.get(iPostion)
                    nowSelectScanDeviceBean = discoverBLEDevMap.get(nowSelectWIFIMac)!!
                    // The SSID is refreshed before the dialog is shown and its configuration state
                    // is initialised after; the retry button in onNetworkConfigFail uses the same
                    // order.
                    configNetWorkDialog.updateWIFI()
                    configNetWorkDialog.show()
                    configNetWorkDialog.initConfigWIFI()
                }
            })
        val recyclerScan = findViewById<RecyclerView>(R.id.recyclerScan)
        recyclerScan.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
            false)
        recyclerScan.adapter = scanDeviceListAdapter
        recyclerScan.itemAnimator = DefaultItemAnimator() //设置动画效果
    }

    protected lateinit var areaAddWindowNetworkConfig: AreaAddWindowNetworkConfig


    /**
     * Listens both for the custom state broadcast and for connectivity changes; onDestroy
     * unregisters it.
     */
    private fun reciverBand() {
        val filter = IntentFilter()
        filter.addAction("GPSWIFIBLEListening")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mBroadcastReceiver, filter)
    }

    /**
     * Scanning runs only while all three flags are true; each flag drives the visibility of one
     * banner.
     */
    private var isOenWIFI = false
    private var isOpenBLE = false
    private var isOpenGPS = false
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The "Listening" extra names which feature changed. The matching branch reads its own
            // boolean extra, which defaults to false when absent, and then re-evaluates all three
            // flags.
            if (action.equals("GPSWIFIBLEListening")) {
                val Listening = intent.getStringExtra("Listening")
                Log.e(TAG, "onReceive: 广播上来的权限是哪个的？ " + Listening)
                if (Listening == gpswifibleListening.WIFI_STATE) {
                    isOenWIFI = intent.getBooleanExtra("WIFI_STATE_OPEN", false)
                    checkEnableBLEGPSWIFI()
                }
                if (Listening == gpswifibleListening.BLUETOOTH) {
                    isOpenBLE = intent.getBooleanExtra("BLUETOOTH_OPEN", false)
                    checkEnableBLEGPSWIFI()
                }
                if (Listening == gpswifibleListening.GPS_LOCATION) {
                    isOpenGPS = intent.getBooleanExtra("GPS_LOCATION_OPEN", false)
                    checkEnableBLEGPSWIFI()
                }
            } else if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // A network change can change the SSID, so the dialog's Wi-Fi display is
                // refreshed.
                configNetWorkDialog.updateWIFI()
            }
        }
    }

    /**
     * Hides the location banner when the feature is on and shows it when it is off; oPenBluetooth
     * and oPenWIFI follow the same pattern.
     */
    private fun oPenLocation(open: Boolean) {
        if (open) {
            val llOpenLocation = findViewById<LinearLayout>(R.id.llOpenLocation)
            llOpenLocation.visibility = View.GONE
        } else {
            val llOpenLocation = findViewById<LinearLayout>(R.id.llOpenLocation)
            llOpenLocation.visibility = View.VISIBLE
        }
    }

    private fun oPenBluetooth(open: Boolean) {
        if (open) {
            val llOpenBletooth = findViewById<LinearLayout>(R.id.llOPenBluetooth)
            llOpenBletooth.visibility = View.GONE
        } else {
            val llOpenBletooth = findViewById<LinearLayout>(R.id.llOPenBluetooth)
            llOpenBletooth.visibility = View.VISIBLE
        }
    }

    private fun oPenWIFI(open: Boolean) {
        if (open) {
            val llOpenWIFI = findViewById<LinearLayout>(R.id.llOpenWIFI)
            llOpenWIFI.visibility = View.GONE
        } else {
            val llOpenWIFI = findViewById<LinearLayout>(R.id.llOpenWIFI)
            llOpenWIFI.visibility = View.VISIBLE
        }
    }

    /**
     * Runs at startup and on every state broadcast. With all three flags true it calls startScan,
     * which clears the list, so any broadcast that arrives while everything is on restarts the
     * scan and wipes the current results.
     */
    private fun checkEnableBLEGPSWIFI() {

        oPenWIFI(isOenWIFI)
        oPenBluetooth(isOpenBLE)
        oPenLocation(isOpenGPS)
        if (isOenWIFI && isOpenBLE && isOpenGPS) {
            startScan()
            //是否搜索
            val tvScanState = findViewById<TextView>(R.id.tvScanState)
            tvScanState.visibility = View.VISIBLE
            val tvSureState = findViewById<TextView>(R.id.tvSureState)
            tvSureState.visibility = View.VISIBLE
        } else {
            permissionsListeningStopScan()
            //是否搜索
            val tvScanState = findViewById<TextView>(R.id.tvScanState)
            tvScanState.visibility = View.GONE
            val tvSureState = findViewById<TextView>(R.id.tvSureState)
            tvSureState.visibility = View.GONE
        }
    }

    /**
     * Both collections are cleared together and the adapter is notified before the BLE scan is
     * stopped.
     */
    private fun permissionsListeningStopScan() {
        scanDevListBuffer.clear()
        discoverBLEDevMap.clear()
        scanDeviceListAdapter.notifyDataSetChanged()
        DemoApplication.getInstance().stopScanBLEDev()
    }

    lateinit var configNetWorkDialog: ConfigNetWorkDialog

    private var discoverBLEDevMap = HashMap<String, BluetoothDevice>()
    private var scanDevListBuffer = ArrayList<String>()
    /**
     * Resets the list and both collections in step, then starts the wave animation and the BLE
     * scan. Called on startup, on cancel, from the failure dialog, and whenever all three features
     * are on.
     */
    fun startScan() {
        val waveView = findViewById<WaveView>(R.id.waveView)
        scanDevListBuffer.clear()
        discoverBLEDevMap.clear()
        scanDeviceListAdapter.notifyDataSetChanged()
        //是否搜索
        val tvSureState = findViewById<TextView>(R.id.tvSureState)
        tvSureState.visibility = View.VISIBLE
        waveView.startAnim()
        DemoApplication.getInstance().startScanBLEDev()
    }

    private lateinit var scanDeviceListAdapter: ScanDeviceListAdapter

    /**
     * Step values: 0 before any action, -1 idle after a failure, 1 BLE connecting, 2 sending Wi-Fi
     * config, 3 UDP discovery, 4 HTTP binding. The event handlers act only when the current step
     * matches.
     */
    var iStep_Now_State = 0
    var iStep_No_Action = -1
    val iStep_Connectting_BLE = 1
    private val iStep_Configing_WIFI = 2
    private val iStep_Binding_WIFI = 4
    /**
     * onNext resets this to 0; onDestroy sets it to 999, which onNetworkConfigFail checks to
     * suppress its dialog.
     */
    var iBLE_Connect_Count = 0
    private val iStep_Discover_WIFI = 3

    /**
     * Each run raises the count first, so runs 1 to 4 attempt a connect and run 5 fails. For
     * example, onNext posts run 1; each disconnect while connecting reposts it after 2 s, and
     * after four dropped attempts the fifth run calls onNetworkConfigFail.
     */
    val runableBLEConnect = object : Runnable {
        override fun run() {
            iBLE_Connect_Count += 1

            if (iBLE_Connect_Count < 5) {
                // Set to false before each attempt and back to true by onCancel and
                // onNetworkConfigFail.
                DemoApplication.getInstance().manuallyDisconnect = false
                iStep_Now_State = iStep_Connectting_BLE
                DemoApplication.getInstance().startConnectBLEDev(nowSelectScanDeviceBean.address)
            } else {
                onNetworkConfigFail()
            }
        }
    }

    lateinit var nowSelectScanDeviceBean: BluetoothDevice

    private val networkConfigListener = object : ConfigNetWorkDialog.ConfigNetWorkListener {
        // Disconnects the chosen device, stops the repeating UDP lookup, closes the dialog and
        // resumes scanning.
        override fun onCancel() {
            DemoApplication.getInstance().disConnectBLEDev(nowSelectScanDeviceBean.address, DisConnectInfo)
            scanhandler.removeCallbacks(find58sRunnable)
            configNetWorkDialog.dismiss()
            DemoApplication.getInstance().manuallyDisconnect = true
            startScan()
        }

        // Removing any pending run and resetting the counter gives each press a fresh set of four
        // connect attempts.
        override fun onNext() {
            DemoApplication.getInstance().stopScanBLEDev()
            mHandler.removeCallbacks(runableBLEConnect)
            iBLE_Connect_Count = 0
            mHandler.post(runableBLEConnect)
        }

        override fun onTimeOut() {
            // The timeout is handed to the UI thread, because onNetworkConfigFail touches dialogs
            // and views.
            runOnUiThread { onNetworkConfigFail() }
        }

        override fun onChangeWifi() {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // Confirm opens the Wi-Fi settings so the user can switch network; cancel continues
        // through checkWifiPwd.
        override fun on5GHzHint() {
            val activity = this@NetworkConfigActivity
            val strTitle = getString(R.string.xitong_tishi)
            val strMsg = getString(R.string.keneng_5g)
            val listener = object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }

                override fun cancelListener() {
                    activity.configNetWorkDialog.checkWifiPwd()
                }
            }
            val isToast = false
            val strCancel = getString(R.string.hulve_jixu)
            val strConfirm = getString(R.string.liji_genghuan)
            activity.showMsgDialog(strTitle, strMsg, listener, isToast, strCancel, strConfirm)
        }

        // Confirm continues without a password through gotoNextConfig; cancel does nothing and
        // leaves the configuration dialog as it is.
        override fun onNoEditPwd() {
            val activity = this@NetworkConfigActivity
            val strTitle = getString(R.string.xitong_tishi)
            val strMsg = getString(R.string.weishuru_wifi_mima)
            val listener = object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    activity.configNetWorkDialog.gotoNextConfig()
                }

                override fun cancelListener() {

                }
            }
            val isToast = false
            val strCancel = getString(R.string.quxiao)
            val strConfirm = getString(R.string.ji_xu)
            activity.showMsgDialog(strTitle, strMsg, listener, isToast, strCancel, strConfirm)
        }
    }

    /**
     * windowTitle is set only for procedure 1, 2 or 3; for any other value the previous title is
     * reused, which starts as empty.
     */
    private var windowTitle = ""
    private var windowContent = DemoApplication.getInstance().getString(R.string.peiwang_shibai_tishi)
    /**
     * The single failure path. It goes idle, blocks reconnects, cancels the pending connect,
     * disconnects, stops the UDP lookup and closes the dialog, then offers cancel or retry.
     */
    fun onNetworkConfigFail() {
        iStep_Now_State = iStep_No_Action
        DemoApplication.getInstance().manuallyDisconnect = true
        mHandler.removeCallbacks(runableBLEConnect)
        DemoApplication.getInstance().disConnectBLEDev(nowSelectScanDeviceBean.address,
            DisConnectInfo)
        scanhandler.removeCallbacks(find58sRunnable)
        configNetWorkDialog.dismiss()
        if (configNetWorkDialog.procedure == 1) {
            windowTitle = getString(R.string.faxian_shebei_shibai)
        }
        if (configNetWorkDialog.procedure == 2) {
            windowTitle = getString(R.string.lianjie_luyou_shibai)
        }
        if (configNetWorkDialog.procedure == 3) {
            windowTitle = getString(R.string.shebei_chushihua_shibai)
        }
        // isShowing stops a second failure from stacking another dialog, and the 999 values set in
        // onDestroy stop it from showing after teardown.
        if (!areaAddWindowNetworkConfig.isShowing && iBLE_Connect_Count != 999 && iBindCount != 999) {
            areaAddWindowNetworkConfig.setMsgAndShow(windowTitle, windowContent, object :
                AreaAddWindowNetworkConfig.PeriodListener {
                override fun cancelListener() {
                    startScan()
                }

                // Retry reopens the configuration dialog for the device that is still selected, in
                // the same order as a list click.
                override fun refreshListener() {
                    configNetWorkDialog.updateWIFI()
                    configNetWorkDialog.show()
                    configNetWorkDialog.initConfigWIFI()
                }
            }, false, getString(R.string.quxiao), getString(R.string.chong_shi))
        } else {
            Log.e(TAG, "onNetworkConfigFail: 连接失败弹窗已存在")
        }
    }


    /**
     * Runs on the main thread, so the handler can touch views and post to mHandler directly. It
     * branches on msg.iCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(msg: MessageInfo) {
        // A new address is appended to the buffer and the map, then notifyItemInserted is called
        // at the last index. A known address only replaces its map entry, so repeated scan results
        // add no rows. For example, with buffer [A], A again adds nothing; B gives [A, B] and
        // notifyItemInserted(1).
        if (msg.iCode == 24576) {
            val mDevice = msg.objects as BluetoothDevice
            val strAddress = msg.strMac
            val iRSSI = msg.iParam
            val scanRecord = msg.byteArray
            val knownDevice = discoverBLEDevMap[msg.strMac]
            if (knownDevice != null) {
                discoverBLEDevMap[msg.strMac] = mDevice
            } else {
                scanDevListBuffer.add(strAddress)
                discoverBLEDevMap[strAddress] = mDevice
                scanDeviceListAdapter.notifyItemInserted(scanDevListBuffer.size - 1)
                // Once a device has been added, the tvSureState hint is hidden.
                if (scanDevListBuffer.size > 0) {
                    //是否搜索
                    val tvSureState = findViewById<TextView>(R.id.tvSureState)
                    tvSureState.visibility = View.GONE
                }
            }
        } else if (msg.iCode == 0) {
            // In this branch iParam carries the connection state; events for any address other
            // than the selected device are ignored.
            when (msg.iParam) {
                BluetoothAdapter.STATE_CONNECTED -> {
                    val strConnectDevAddress = msg.strMac
                    if (strConnectDevAddress.equals(nowSelectScanDeviceBean.address)) {
                        // The pending retry is cancelled first, so a delayed connect attempt
                        // cannot fire after the link is already up.
                        mHandler.removeCallbacks(runableBLEConnect)
                        configNetWorkDialog.onConnectionWIFI()

                        iStep_Now_State = iStep_Configing_WIFI

                        val ssid = configNetWorkDialog.strNowSSID
                        val password = configNetWorkDialog.strNowPwd
                        // Builds {"cmd":"WiFi_Config","params":{"ssid":…,"pwd":…}} and writes it
                        // as bytes without waiting for a write response; the reply arrives later
                        // as a separate event.
                        val configParams = JSONObject()
                        configParams.put("ssid", ssid)
                        configParams.put("pwd", password)
                        val configJson = JSONObject()
                        configJson.put("cmd", "WiFi_Config")
                        configJson.put("params", configParams)
                        val info = configJson.toString()
                        // The password stays out of the log
                        Log.e(TAG, "发送配网信息：ssid=" + ssid)
                        DemoApplication.getInstance().sendConfigDataForNoRsp(nowSelectScanDeviceBean.address, info.toByteArray())
                    }
                }
                BluetoothAdapter.STATE_DISCONNECTING -> {
                    val strDisconnectDevAddress = msg.strMac
                    val strParam = msg.strParam
                    // Disconnects with an empty strParam are ignored here.
                    if (strParam.equals("")) {
                        return
                    }
                    if (strDisconnectDevAddress.equals(nowSelectScanDeviceBean.address)) {
                        // Only a drop during the connecting step schedules a retry. Moving to idle
                        // first means further disconnect events do nothing until runableBLEConnect
                        // runs and sets the connecting step again.
                        if (iStep_Now_State == iStep_Connectting_BLE) {
                            iStep_Now_State = iStep_No_Action
                            mHandler.removeCallbacks(runableBLEConnect)
                            mHandler.postDelayed(runableBLEConnect, 2 * 1000)
                        }
                    }
                }
                else -> {
                }
            }
        } else if (msg.iCode == 16384) {
            val strWriteErrorDevAddress = msg.strMac
            val iWriteErrorType = msg.strParam
            // A write error fails the setup only during the config step and only when blParam is
            // false.
            if (strWriteErrorDevAddress.equals(nowSelectScanDeviceBean.address)) {
                if (iStep_Now_State == iStep_Configing_WIFI) {
                    if (!msg.blParam) {
                        onNetworkConfigFail()
                    }
                }
            }
        } else if (msg.iCode == 8192) {
            val strWriteSuccessAddress = msg.strMac
            if (strWriteSuccessAddress.equals(nowSelectScanDeviceBean.address)) {
                // The reply bytes are parsed as JSON. A "reply" of OK, compared
                // case-insensitively, moves on to discovery; any other value, including a missing
                // field (optString gives an empty string), fails.
                if (iStep_Now_State == iStep_Configing_WIFI) {
                    val notifyInfo = String(msg.byteArray!!)
                    val notifyJson = JSONObject(notifyInfo)
                    val cmd = notifyJson.optString("cmd")
                    val res = notifyJson.optString("reply")
                    if (res.equals("OK", ignoreCase = true)) {
                        Log.e(TAG, "开始discover")
                        iStep_Now_State = iStep_Discover_WIFI
                        // The step is already 3, so the disconnect branch above does not schedule
                        // a reconnect for this link.
                        DemoApplication.getInstance().disConnectBLEDev(nowSelectScanDeviceBean.address, "")
                        scanhandler.post(find58sRunnable)
                        configNetWorkDialog.onDeviceInitialization()
                        Log.e(TAG,
                            "onReceiveMessageInfo: UDP最大时长" + (100 - configNetWorkDialog.getiProgress()))
                    } else {
                        onNetworkConfigFail()
                    }
                }
            }
        }
    }

    /**
     * The MAC string of the chosen list entry. It is used to match UDP replies and as the device
     * ID in both HTTP calls.
     */
    private lateinit var nowSelectWIFIMac: String
    private val findDeviceHLK = FindDeviceInfoHLK()

    /**
     * Sends a lookup every 1000 ms by reposting itself. It stops only when removed: on a MAC
     * match, onCancel, onNetworkConfigFail or onDestroy. Results come back through scanhandler.
     */
    var find58sRunnable: Runnable = object : Runnable {
        override fun run() {
            findDeviceHLK.startFindCommand(this@NetworkConfigActivity, scanhandler)
            scanhandler.postDelayed(this, 1000)
        }
    }

    @SuppressLint("HandlerLeak")
    var scanhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == -123654) {
                val mBundle = msg.obj as Bundle
                val scanDevice = mBundle.getSerializable("DEVIEC_INFO") as UDPDevice?
                if (configNetWorkDialog.isShowing) {
                    checkMAC(scanDevice!!)
                }
            }
        }
    }

    private fun checkMAC(newDevice: UDPDevice) {
        val newDeviceMac = newDevice.strID
        // The match is a substring test: the selected MAC must contain the reported strID. Only
        // the first match in step 3 acts; it moves to step 4, so later replies are ignored.
        if (nowSelectWIFIMac.indexOf(newDeviceMac) >= 0) {
            if (iStep_Now_State == iStep_Discover_WIFI) {
                Log.e(TAG, "UDP收到的MAC地址和设备MAC地址一致")
                iStep_Now_State = iStep_Binding_WIFI
                scanhandler.removeCallbacks(find58sRunnable)
                iBindCount = 0
                startBindDevByID()
            }
        }
    }

    private var iBindCount = 0
    /**
     * The count rises before each request, and an error retries after 2 s while the count is below
     * 3. That allows three requests at most: errors on the first and second are retried, and an
     * error on the third calls onNetworkConfigFail.
     */
    fun startBindDevByID() {
        iBindCount += 1
        HttpVolume.getInstance().setSubDevice(this, false, nowSelectWIFIMac,
            object : HttpVolume.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {

                    Log.e(TAG, "绑定设备成功")
                    // On success the configuration dialog closes and the user is asked for a name.
                    configNetWorkDialog.dismiss()
                    // 绑定成功
                    onChangeName()

                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    Log.e(TAG, "绑定设备失败:" + iCode + "," + strErrorInfo)
                    if (iBindCount < 3) {
                        Log.e(TAG, "2秒钟后重试。。。。")
                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                startBindDevByID()
                            }
                        }, 2 * 1000)
                    } else {
                        onNetworkConfigFail()
                    }
                }
            })
    }

    fun onChangeName() {
        val configWifiSSID = configNetWorkDialog.strNowSSID
        val configWifiPWD = configNetWorkDialog.strNowPwd
        // Stores the password under a key built from the SSID; for example, SSID Home gives the
        // key WIFI_PASSWORD_Home.
        DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_PASSWORD_$configWifiSSID",
            configWifiPWD)
        val areaAddWindow = AreaAddWindow(this, R.style.dialog_style, getString(R.string.gei_shebei_qi_mingzhi),
            object : AreaAddWindow.PeriodListener {

                override fun refreshListener(strNewName: String) {
                    // An empty name only shows a toast and sends nothing; closing the window sends
                    // app_name as the default name.
                    if (strNewName == "") {
                        showToast(getString(R.string.mingcheng_bu_kong))
                        return
                    }
                    sendChangeName(strNewName)
                }

                override fun closeListener() {
                    val defautName = getString(R.string.app_name)
                    sendChangeName(defautName)
                }
            }, getString(R.string.app_name), true)
        areaAddWindow.show()
    }

    private fun sendChangeName(strName: String) {
        // Success and error both set result code 2 with AddSuccessful true and finish, so the
        // caller sees an added device even when renaming failed after a successful bind.
        HttpVolume.getInstance().setDevName(this, nowSelectWIFIMac, strName,
            object : HttpVolume.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?, strNetworkSpeedInfo: String?) {
                    val intent = Intent()
                    intent.putExtra("AddSuccessful", true)
                    setResult(2, intent)
                    finish()
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast(strErrorInfo.toString())
                    val intent = Intent()
                    intent.putExtra("AddSuccessful", true)
                    setResult(2, intent)
                    finish()
                }
            })
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        // Several handlers open the system Wi-Fi settings; coming back triggers this refresh of
        // the SSID.
        configNetWorkDialog.updateWIFI()
    }

    lateinit var mBluetoothAdapter: BluetoothAdapter

    private lateinit var gpswifibleListening: GPSWIFIBLEListening
    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        val stScan = findViewById<Switch>(R.id.swScan)
        stScan.isChecked = false
        // The 999 values stop onNetworkConfigFail from showing its dialog. Removing both runnables
        // stops pending connect attempts and UDP lookups, and the receiver and EventBus
        // registrations made in onCreate are released.
        iBLE_Connect_Count = 999
        iBindCount = 999
        DemoApplication.getInstance().stopScanBLEDev()
        mHandler.removeCallbacks(runableBLEConnect)
        scanhandler.removeCallbacks(find58sRunnable)
        unregisterReceiver(mBroadcastReceiver)
        gpswifibleListening.finishWIFI()
        EventBus.getDefault().unregister(this)
    }
}
