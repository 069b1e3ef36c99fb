/*
 * Waits for the phone to join a device hotspot, then opens ControlPhotoActivity with the device's
 * upper-cased strMac as deviceId. EventBus network-change messages reach checkNetworkState only
 * while isTaskTopShow is true; it is set in onResume and cleared in onPause. A second path repeats
 * a find command every 500 ms through scanHandler. It keeps going until either a found-device
 * message or FIND58S_STOP arrives while the loading dialog shows.
 */
package com.tuya.appsdk.sample

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.util.Log

import com.smartIPandeInfo.data.MessageInfo
import com.tuya.appsdk.sample.data.PhotoDeviceInfo
import com.tuya.appsdk.sample.data.UDPDevice
import com.tuya.appsdk.sample.util.FindDeviceInfoHLK
import com.tuya.appsdk.sample.util.NetWorkType
import com.tuya.appsdk.sample.view.AreaAddWindowHint

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanDevInfoActivity : BaseActivity() {
    private var isTaskTopShow = false //界面是否在前台
    val TAG = "ScanDevInfoActivity"
    private var nowCtrDeviceBean: PhotoDeviceInfo = PhotoDeviceInfo("--")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_devinfo)
        // The companion keeps the most recently created screen for getInstance. Calling
        // getInstance before any onCreate throws, since the field is lateinit.
        scanDevInfoActivity = this
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        isTaskTopShow = true
        super.onResume()
        connectDevWifiDialog.show()
    }

    override fun onPause() {
        super.onPause()
        isTaskTopShow = false
    }

    private fun checkNetworkState(msg: MessageInfo) {
        if (!isTaskTopShow) {
            return
        }

        // msg.objects must be a NetWorkType; any other payload makes the cast throw.
        val networkState = msg.objects as NetWorkType
        if (networkState == NetWorkType.WIFI_DEVICE) {
            val strNowSSID = DemoApplication.getInstance().strNowSSID
            // The current SSID becomes the device name. The deviceId extra is this info's
            // upper-cased strMac after initData.
            nowCtrDeviceBean = PhotoDeviceInfo(strNowSSID)
            nowCtrDeviceBean.initData("192.168.1.1")
            startActivity(Intent(mContext, ControlPhotoActivity::class.java).putExtra(
                "deviceId",
                nowCtrDeviceBean.strMac.toUpperCase()
            ))
            //wifi相册，
        } else {
            // Any other network state asks the user to join the hotspot: confirming opens Wi-Fi
            // settings, and cancelling closes this screen.
            showMsgDialog(
                getString(R.string.xitong_tishi),
                "请连接名称为‘Smart-Albums__xxx’的设备热点",
                object : AreaAddWindowHint.PeriodListener {
                    override fun refreshListener(string: String?) {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun cancelListener() {
                        finish()
                    }
                }, true, getString(R.string.quxiao), getString(R.string.liji_genghuan)
            )
        }
    }

    // 临时搜索全网设备
    private val findDeviceHLK = FindDeviceInfoHLK()

    /**
     * The runnable re-posts itself every 500 ms, so it keeps sending find commands until
     * removeCallbacks is called on scanHandler.
     */
    var find58sRunnable = object : Runnable {
        override fun run() {
            findDeviceHLK.startFindCommand(
                mContext,
                scanHandler
            )
            scanHandler.postDelayed(this, 500)
        }
    }
    val FIND58S_STOP = 222
    var scanHandler: android.os.Handler =
        object : android.os.Handler() {
            override fun handleMessage(msg: Message) {
                // A found-device message carries a Bundle with a UDPDevice under DEVIEC_INFO. It
                // is used only while the loading dialog shows, so the search ends once.
                if (msg.what == -123654) {
                    val bundle = msg.obj as Bundle
                    val newDevice = bundle.getSerializable("DEVIEC_INFO") as UDPDevice
                    Log.e(
                        TAG,
                        "handleMessage:  newDevice.strID=" + newDevice
                            .strID
                    )
                    if (isLoadDialogShowing()) {
                        dismissWaiting()
                        removeCallbacks(find58sRunnable)
                        nowCtrDeviceBean = PhotoDeviceInfo(newDevice.strID)
                        nowCtrDeviceBean.initData("192.168.1.1")
                        //wifi相册，
                        startActivity(Intent(mContext, ControlPhotoActivity::class.java).putExtra(
                            "deviceId",
                            nowCtrDeviceBean.strMac.toUpperCase()
                        ))
                    }
                } else if (msg.what == FIND58S_STOP) {
                    // A timeout while still waiting stops the search and offers to open Wi-Fi
                    // settings or to search again.
                    if (isLoadDialogShowing()) {
                        dismissWaiting()
                        removeCallbacks(find58sRunnable)
                        showMsgDialog(
                            getString(R.string.xitong_tishi),
                            getString(R.string.lianjie_shaoshi) + ",请确保设备运行正常！",
                            object : AreaAddWindowHint.PeriodListener {
                                override fun refreshListener(string: String?) {
                                    startActivity(
                                        Intent(
                                            Settings.ACTION_WIFI_SETTINGS
                                        )
                                    )
                                }

                                override fun cancelListener() {
                                    // The retry restarts the whole cycle: the loading dialog, the
                                    // repeated find command, and a new FIND58S_STOP after 5000 ms,
                                    // which bounds this attempt to about five seconds.
                                    loadingDialog.showAndMsg("请稍后...")
                                    post(find58sRunnable)
                                    sendEmptyMessageDelayed(
                                        FIND58S_STOP,
                                        5000
                                    )
                                }
                            }, false, getString(R.string.shuaxin), getString(R.string.liji_genghuan)
                        )
                    }
                }
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN) fun onReceiveMessageInfo(msg: MessageInfo) {
        // 4369 closes this screen; 39168, a network change while in the foreground, runs the
        // network check.
        if (msg.getICode() == 4369) {
            finish()
        } else if (msg.getICode() == 39168) {
            // Only events that report a real network change are acted on.
            if (DemoApplication.getInstance().checkNetWorkChange()) {// 网络变化
                if (isTaskTopShow) {
                    Log.e(TAG, "界面在前台，且进行网络判断和逻辑处理！")
                    checkNetworkState(msg)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep a reference to the destroyed screen and still deliver
        // events to it.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private lateinit var scanDevInfoActivity: ScanDevInfoActivity

        fun getInstance(): ScanDevInfoActivity {
            return scanDevInfoActivity
        }
    }
}
