/*
 * A base activity that owns the app's shared dialogs and runs a device-discovery flow. onCreate
 * builds the loading, message, enable, Wi-Fi and password dialogs and wires their listeners, and
 * onResume checks the location and Wi-Fi switches. checkSSID starts a UDP probe when the current
 * SSID contains "Smart-Albums_". The probe repeats every 500 ms and gives up after 5000 ms. A
 * reply leads to checkCtrPwd, which either asks for a password or tests the stored one over HTTP,
 * and then posts the outcome on EventBus. Most dialog changes are posted through mHandler, so
 * callbacks from other threads can trigger them.
 */
package com.tuya.appsdk.sample

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.smartIPandeInfo.data.MessageInfo
import com.tuya.appsdk.sample.data.PhotoDeviceInfo
import com.tuya.appsdk.sample.data.UDPDevice
import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.HttpVolume
import com.tuya.appsdk.sample.http.ProtocolHttpUtl
import com.tuya.appsdk.sample.util.FindDeviceInfoHLK
import com.tuya.appsdk.sample.util.NetworkUtils
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.tuya.appsdk.sample.view.CheckCtrPwdWindowDialog
import com.tuya.appsdk.sample.view.ConnectDevWifiDialog
import com.tuya.appsdk.sample.view.LoadingDialog
import com.tuya.appsdk.sample.view.OpenEnableDialog

import org.greenrobot.eventbus.EventBus

/**
 * Every dialog and mHandler is lateinit and assigned in onCreate, so subclasses must call
 * super.onCreate before using any helper here.
 */
open class BaseActivity : AppCompatActivity(){
    private val TAG = "BaseActivity"
    protected lateinit var mContext: Context
    /**
     * Reading this before onCreate has run throws UninitializedPropertyAccessException, because
     * mHandler is not yet set.
     */
    val handler: Handler
        get() = mHandler

    protected lateinit var mHandler: Handler
    lateinit var loadingDialog: LoadingDialog

    private lateinit var areaAddWindowHint: AreaAddWindowHint
    protected lateinit var checkCtrPwdWindowDialog: CheckCtrPwdWindowDialog
    protected lateinit var openEnableDialog:OpenEnableDialog
    protected lateinit var connectDevWifiDialog: ConnectDevWifiDialog
    /**
     * These three keys are the only values showDialogByType reacts to; any other string, such as
     * "", just dismisses all three dialogs.
     */
    protected val Show_Type_OpenEnable:String = "Show_Type_OpenEnable"
    protected val Show_Type_ConnectDev:String = "Show_Type_ConnectDev"
    protected val Show_Type_CheckPwd:String = "Show_Type_CheckPwd"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // A Handler built without a looper binds to the calling thread's looper, which is the main
        // thread here, so runnables posted to it from network callbacks run on the UI thread.
        mHandler = Handler()
        loadingDialog = LoadingDialog(mContext,R.style.dialog_style)
        openEnableDialog = OpenEnableDialog(mContext)
        connectDevWifiDialog = ConnectDevWifiDialog(mContext)
        // This single message dialog is reused by both showMsgDialog overloads, and each call
        // overwrites its title, text, buttons and listener, so a newer call replaces the listener
        // of an earlier one.
        areaAddWindowHint = AreaAddWindowHint(
            mContext,
            R.style.dialog_style,
            getString(R.string.xitong_tishi),
            null,
            getString(R.string.shifou)
        )
        openEnableDialog.setOpenEnableListener(object :OpenEnableDialog.OpenEnableListener{
            override fun onOpenLocation() {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            override fun onOpenWifi() {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            override fun onCancel() {
                // Cancelling the enable dialog asks the user to confirm. Only the confirm path
                // posts MessageInfo(4369), and the reaction is left to EventBus subscribers.
                showMsgDialog(
                    getString(R.string.xitong_tishi),
                    getString(R.string.queding_tuichu_yingyong),
                    object :AreaAddWindowHint.PeriodListener{
                        override fun refreshListener(str: String?) {
                            EventBus.getDefault().post(MessageInfo(4369))
                        }

                        override fun cancelListener() {
                        }

                    },
                    false,
                    getString(R.string.quxiao),
                    getString(R.string.queding)

                )
            }

        })

        val mWindowManager =
            mContext.getSystemService(WINDOW_SERVICE) as WindowManager
        val display = mWindowManager.defaultDisplay
        // Both dialogs get the display width minus 50 px; for example, a 1080 px wide screen gives
        // 1030.
        var mWidth = display.width
        mWidth -= 50
        openEnableDialog.setWindowWidth(mWidth)
        connectDevWifiDialog.setConnectDevWifiListener(object : ConnectDevWifiDialog.ConnectDevWifiListener{
            override fun onGotoWifi() {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            override fun onCancel() {
                // Same confirm-then-post(4369) pattern as the enable dialog's cancel.
                showMsgDialog(
                    getString(R.string.xitong_tishi),
                    getString(R.string.queding_tuichu_yingyong),
                    object :AreaAddWindowHint.PeriodListener{
                        override fun refreshListener(str: String?) {
                            EventBus.getDefault().post(MessageInfo(4369))
                        }

                        override fun cancelListener() {
                        }

                    },
                    false,
                    getString(R.string.quxiao),
                    getString(R.string.queding)

                )
            }
        })
        connectDevWifiDialog.setWindowWidth(mWidth)


        //检查密码框
        val periodListener = object : CheckCtrPwdWindowDialog.PeriodListener {
            // str is the password under test. The address is stored together with this candidate
            // before the request. After a success it is stored again with the password now saved
            // on newDeviceBean.
            override fun refreshListener(str: String) {
                //             去联网查询信息
                ProtocolHttpUtl.setStrDevNetWorkAddress(newDeviceBean.strNetworkAddress, str)
                HttpDevVolume.getInstance().getPhotoInfoByIP(this@BaseActivity,true,object :
                    HttpVolume.HttpHelperCallBack {
                    override fun onSuccess(
                        iCode: Int,
                        strResultInfo: Any?,
                        strNetworkSpeedInfo: String?
                    ) {
                        runOnUiThread {
                            // On success the password is kept on the device, showDialogByType("")
                            // closes all three dialogs, and the device is posted with code 34816.
                            newDeviceBean.setCtrPwd(str)
                            showDialogByType("")
                            ProtocolHttpUtl.setStrDevNetWorkAddress(
                                newDeviceBean.strNetworkAddress,
                                newDeviceBean.strCtrPwd
                            )
                            EventBus.getDefault().post(MessageInfo(34816, newDeviceBean))
                        }
                    }

                    override fun onError(iCode: Int, strErrorInfo: String?) {
                        runOnUiThread {
                            // A 401 reopens the password dialog with the default password and the
                            // flag true. Any other error code posts 39185 instead.
                            dismissWaiting()
                            //如果是接口的401问题，说明安全验证出问题了
                            if (iCode == 401) {
                                checkCtrPwdWindowDialog.updateContent(newDeviceBean.defaultCtrPwd, true)
                            } else {
                            EventBus.getDefault().post(MessageInfo(39185))
                        }
                        }
                    }
                })
            }

            override fun cancelListener() {
                // Cancelling the password dialog asks for confirmation, and confirming posts 4369
                // like the other cancel paths.
                showMsgDialog(
                    getString(R.string.xitong_tishi),
                    getString(R.string.queding_quxiao_kongzhi),
                    object : AreaAddWindowHint.PeriodListener {
                        override fun refreshListener(str: String?) {
                            EventBus.getDefault().post(MessageInfo(4369))
                        }

                        override fun cancelListener() {
                        }
                    },
                    false,
                    getString(R.string.quxiao),
                    getString(R.string.queding)
                )
            }
        }
        //  检查安全码框
        checkCtrPwdWindowDialog = CheckCtrPwdWindowDialog(mContext, R.style.dialog_style, periodListener)

    }

    /**
     * Set only by checkCtrPwd. The password listener reads it, so that listener must not fire
     * before a device has been found.
     */
    lateinit var newDeviceBean: PhotoDeviceInfo
    private fun checkCtrPwd(strMac: String, strIP: String) {
        //   创建对象
        newDeviceBean = PhotoDeviceInfo(strMac)
        newDeviceBean.initData(strIP)
        //判断要不要弹出控制密码
        if (newDeviceBean.strCtrPwd == "") {
            checkCtrPwdWindowDialog.updateContent(newDeviceBean.defaultCtrPwd, false)
        } else {
            checkCtrPwdWindowDialog.periodListener.refreshListener(newDeviceBean.strCtrPwd)
        }
    }
    /**
     * If either switch is off, the dialog gets both states. Only when both are on is it dismissed.
     */
    protected fun checkEnableState(){
        // 检测位置开关
        val isLocationEnable = NetworkUtils.isLocationEnabled(mContext)
        //检测wifi开关
        val isWifiEnable = NetworkUtils.isWifiIsEnable(mContext)
        //有一项不满足，弹开启界面
        if (!isLocationEnable || !isWifiEnable) {
            openEnableDialog.updateEnableState(isLocationEnable, isWifiEnable)
        } else{
            openEnableDialog.dismiss()
        }
    }
    protected fun isLoadDialogShowing(): Boolean {
        return loadingDialog.isShowing
    }
    protected fun isMsgDialogShowing(): Boolean {
        return areaAddWindowHint.isShowing
    }
    fun showToast(str:String?){
        // Posting through mHandler lets background threads call this. applicationContext keeps the
        // toast independent of this activity's window.
        mHandler.post { Toast.makeText(applicationContext,str, Toast.LENGTH_SHORT).show() }
    }
    /**
     * The fixed-text overload: it uses the standard title and cancel/confirm labels and
     * setShowTost(true).
     */
    open fun showMsgDialog(strMsg: String,periodListener: AreaAddWindowHint.PeriodListener?){
        //设置提示框
        areaAddWindowHint.updateTitle(getString(R.string.xitong_tishi))
        areaAddWindowHint.updateContent(strMsg)
        areaAddWindowHint.setShowTost(true)
        areaAddWindowHint.setCancelText(getString(R.string.quxiao))
        areaAddWindowHint.setConfirmText(getString(R.string.queding))
        areaAddWindowHint.setPeriodListener(periodListener)
        //等待框消失，提示框显示
        mHandler.post {
            try {
                loadingDialog.dismiss()
                areaAddWindowHint.show()
            } catch (e: Exception) {
                e.message
            }
        }
    }
    /**
     * The configurable overload, which every dialog flow in this class calls with its own title,
     * labels and isToast=false.
     */
    open fun showMsgDialog(strTitle:String, strMsg: String,periodListener: AreaAddWindowHint.PeriodListener?, isToast:Boolean,strCancel:String,strConfirm:String){
        //设置提示框
        areaAddWindowHint.updateTitle(strTitle)
        areaAddWindowHint.updateContent(strMsg)
        areaAddWindowHint.setShowTost(isToast)
        areaAddWindowHint.setCancelText(strCancel)
        areaAddWindowHint.setConfirmText(strConfirm)
        areaAddWindowHint.setPeriodListener(periodListener)
        //等待框消失，提示框显示
        mHandler.post {
            try {
                loadingDialog.dismiss()
                areaAddWindowHint.show()
            } catch (e: Exception) {
                e.message
            }
        }
    }

    open fun showWaiting(strMsg:String){
        //等待框显示，提示框消失
        mHandler.post {
            try {
                areaAddWindowHint.dismiss()
                loadingDialog.showAndMsg(strMsg)
            } catch (e: Exception) {
                e.message
            }
        }
    }
    open fun dismissMsgDialog(){
        mHandler.post {
            try {
                areaAddWindowHint.dismiss()
            } catch (e: Exception) {
                e.message
            }
        }

    }
    open fun dismissWaiting(){
        mHandler.post {
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {
                e.message
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is inspected, and every event still goes to super, so normal touch
        // handling is unchanged.
        when(ev.action){
            MotionEvent.ACTION_DOWN->{
                //EditText获取焦点，键盘消失触发
                hideKeyboard(ev,currentFocus,this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Hides the keyboard only when the focused view is an EditText and the press falls outside its
     * rectangle. For example, with an EditText at (100,200) sized 300x80, a press at x=50 hides
     * it, while a press at (250,240) keeps it.
     */
    fun hideKeyboard(event: MotionEvent,view: View?,activity: Activity){
        try {
            if (null != view && view is EditText){
                val location =IntArray(2){0}
                view.getLocationInWindow(location)
                val left = location[0]
                val top = location[1]
                val right = left+view.width
                val bottom = top+view.height
                if ((event.rawX < left || event.rawX > right || event.rawY < top || event.rawY >bottom)){
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume means that returning from the location or Wi-Fi settings
        // screen refreshes or closes the enable dialog.
        checkEnableState()
    }

    override fun onPause() {
        super.onPause()
    }



    private val findDeviceHLK = FindDeviceInfoHLK()
    protected fun checkSSID(){
        // Nothing happens while the enable dialog is up. A matching SSID starts the probe.
        // Otherwise the connect dialog is shown unless it is already showing.
        if(!openEnableDialog.isShowing){
            val strSSID = NetworkUtils.getCurrentSsid(mContext)
            if (strSSID.contains("Smart-Albums_")) {
                connectDevWifiDialog.dismiss()
                startUDPDeviceInfo()
            } else {
                if(connectDevWifiDialog.isShowing)return
                showDialogByType(Show_Type_ConnectDev)
            }
        }
    }
    /**
     * All three dialogs are dismissed first, so at most one of them is ever visible after this
     * call.
     */
    protected fun showDialogByType(strShowType:String){
        openEnableDialog.dismiss()
        connectDevWifiDialog.dismiss()
        checkCtrPwdWindowDialog.dismiss()
        if(strShowType==Show_Type_CheckPwd){
            checkCtrPwdWindowDialog.show()
        }else if(strShowType==Show_Type_ConnectDev){
            connectDevWifiDialog.show()
        }else if(strShowType==Show_Type_OpenEnable){
            openEnableDialog.show()
        }
    }
    protected fun sureDeviceState(){
        // refreshListener opens the Wi-Fi settings, and cancelListener restarts the UDP probe for
        // another 5000 ms.
        showMsgDialog(
            getString(R.string.xitong_tishi),
            getString(R.string.wangluo_cuowu)+","+getString(R.string.quebao_shebei_zhengchang),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }

                override fun cancelListener() {
                    startUDPDeviceInfo()
                }
            },
            false,
            getString(R.string.shuaxin),
            getString(R.string.liji_genghuan)

        )
    }
     /**
      * Each run sends one find command and schedules itself again after 500 ms, so a full 5000 ms
      * window sends about ten commands before FIND_UDP_STOP removes it.
      */
     private var findUDPRunnable: Runnable = object : Runnable {
        override fun run() {
            findDeviceHLK.startFindCommand(mContext,scanHandler)
            scanHandler.postDelayed(this, 500)
        }
    }
    private val FIND_UDP_STOP = 222
    /**
     * This handler is created while the activity is constructed on the main thread, so replies
     * from findDeviceHLK are handled on the UI thread.
     */
    private val scanHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 找到设备
                -123654 -> {
                    // A reply carries a Bundle with the UDPDevice under the key "DEVIEC_INFO".
                    val bundle = msg.obj as Bundle
                    val newDevice  = bundle.getSerializable("DEVIEC_INFO") as UDPDevice
                    Log.e(TAG, "handleMessage:  newDevice.strID=" + newDevice.strID)
                    // Replies are acted on only while the loading dialog shows. Removing the
                    // runnable and the stop message ends the probe before checkCtrPwd handles the
                    // device.
                    if(isLoadDialogShowing()){
                        dismissWaiting()
                        removeCallbacks(findUDPRunnable)
                        removeMessages(FIND_UDP_STOP)
                        checkCtrPwd(newDevice.strID,newDevice.strIP)
                    }
                }
                // Reached only if no device answered within 5000 ms, since a found device already
                // dismissed the loading dialog and removed this message. The probe stops here even
                // when the dialog was closed some other way.
                FIND_UDP_STOP -> {
                    removeCallbacks(findUDPRunnable)
                    if(isLoadDialogShowing()){
                        dismissWaiting()
                        sureDeviceState()
                    }
                }
            }
        }
    }
    protected fun startUDPDeviceInfo(){
        // Clearing any pending stop first keeps an older timeout from ending this new probe early.
        // The loading dialog is shown directly, not posted, so this must be called on the main
        // thread.
        scanHandler.removeMessages(FIND_UDP_STOP)
        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
        scanHandler.post(findUDPRunnable)
        scanHandler.sendEmptyMessageDelayed(FIND_UDP_STOP, 5000);
    }
}
