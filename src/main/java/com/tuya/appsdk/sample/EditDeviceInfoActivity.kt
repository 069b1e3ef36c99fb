/*
 * Shows and edits one photo device's settings: name, MAC, firmware version, screen time,
 * brightness, scheduled power-on and power-off, password, SD formatting and removal. Device data
 * is read from the photoDeviceInfo held by ControlPhotoActivity.getInstance(). Requests go through
 * HttpDevVolume and helper objects that receive this activity, and public methods such as
 * startTimeInfo, setLuminanceText and upFirmwareResult write results back into the views and
 * fields. A firmware upgrade runs from a confirm dialog, through UploadFilesThread, to a progress
 * window guarded by a timer and then a result window. EventBus messages and a connectivity
 * receiver are registered in onCreate and released in onDestroy.
 */
package com.tuya.appsdk.sample

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.smartIPandeInfo.data.MessageInfo
import com.tuya.appsdk.sample.data.PhotoDeviceInfo
import com.tuya.appsdk.sample.http.HttpDevVolume
import com.tuya.appsdk.sample.http.ProtocolHttpUtl
import com.tuya.appsdk.sample.util.NetWorkType
import com.tuya.appsdk.sample.util.NetworkUtils
import com.tuya.appsdk.sample.util.Util
import com.tuya.appsdk.sample.view.AreaAddInformedWindow
import com.tuya.appsdk.sample.view.AreaAddWindowHint
import com.tuya.appsdk.sample.view.AreaChangePWDWindow
import com.tuya.appsdk.sample.view.AreaDownloadFirmwareWindow
import com.tuya.appsdk.sample.view.AreaUpFirmwareingWindow
import com.tuya.appsdk.sample.view.AreaUpResultWindow
import com.tuya.appsdk.sample.view.SetTimeAndLuminanceDialog
import com.tuya.appsdk.sample.view.SetTimeDialog
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditDeviceInfoActivity : BaseActivity(),View.OnClickListener{
    val TAG="EditDeviceInfoActivity"
    /**
     * Target firmware version shown in the download dialog and compared with the device's swver;
     * an empty value disables the upgrade click and leaves the version row's styling unchanged.
     */
    var latestVersion = ""
    /**
     * Human-readable firmware size such as "3.5M", passed to the download dialog.
     */
    private var size = ""
    private var firmwareName=""
    lateinit var setTimeDialog: SetTimeDialog
    private var startHour = 0
    private var startMinute = 0
    /**
     * Enabled flags hold 1 or 0 and start at 1 until startTimeInfo or overTimeInfo overwrites them
     * from device data; hours and minutes start at 0.
     */
    private var startEnabled =1
    private var overHour = 0
    private var overMinute = 0
    private var overEnabled =1
    //此变量用于标注是否进行开启关闭操作，false表示没有进行操作，true表示进行过操作
    var changeEnabled=false
    /**
     * Result code returned to the caller on back or imgBack; it stays at -999 unless a device-info
     * refresh (message 34816) sets it to 999.
     */
    private var iResultCode =-999
    /**
     * Created in onCreate, so it is always initialized before any message handler checks
     * isShowing.
     */
    lateinit var areaUpFirmwareingWindow: AreaUpFirmwareingWindow
    /**
     * lateinit and only assigned in upFirmwareResult, so readers must check isInitialized first,
     * as the network-change handler does.
     */
    lateinit var areaUpResultWindow: AreaUpResultWindow
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_device)
        // Intent extras are the first source of firmware details; initData overwrites all three
        // when the application's firmware info is full.
        latestVersion=intent.getStringExtra("latestVersion").toString()
        size=intent.getStringExtra("size").toString()
        firmwareName=intent.getStringExtra("firmwareName").toString()
        // Publishes this instance through the companion object so other classes can reach it via
        // getInstance.
        editDeviceInfoActivity=this
        areaUpFirmwareingWindow=
            AreaUpFirmwareingWindow(mContext, R.style.dialog_style,object : AreaUpFirmwareingWindow.PeriodListener {
                override fun onDismissListener() {
                    onWaitUpgradeTimer(false)
                }
            })
        initUI()
        /*
     *  1. 创建 IntentFilter 实例，注意导入的是 android.content.IntentFilter
     *  2. 调用 addAction() 方法添加我们要监听的网络变化广播
     */
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        //  3. 调用 Activity (或者 Service) 的 registerReceiver() 注册广播
        registerReceiver(myNetReceiver, intentFilter)
        // Registration must come before checkTimeAndLuminance so that events raised by the request
        // find this subscriber.
        EventBus.getDefault().register(this)
        checkTimeAndLuminance()
    }
    /**
     * True only between onResume and onPause; device-info messages 34816 and 39185 are ignored
     * while the screen is not in front.
     */
    private var isTaskShow =false
    override fun onResume() {
        isTaskShow=true
        super.onResume()
        (DemoApplication.getInstance()).RecheckNowNetWorkState()
    }

    override fun onPause() {
        super.onPause()
        isTaskShow=false
    }

    companion object {
        /**
         * Holds the most recently created instance; getInstance throws
         * UninitializedPropertyAccessException if called before any onCreate has run.
         */
        lateinit var editDeviceInfoActivity: EditDeviceInfoActivity
        fun getInstance():EditDeviceInfoActivity{
            return editDeviceInfoActivity
        }
    }
    private val myNetReceiver: BroadcastReceiver = MyNetReceiver()
    /**
     * Null until the first upgrade wait starts; replaced by a new Timer on each start because a
     * cancelled Timer cannot schedule again.
     */
    private var waitUpgradleTimer: Timer?=null
    private fun initUI() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The result code is set before finish so the caller receives it.
                setResult(iResultCode)
                finish()
            }
        })
        //更改设备名
        findViewById<LinearLayout>(R.id.llEditName).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onChangeName()
            }
        })
        //传输图片到共享设备
        findViewById<LinearLayout>(R.id.llSharedDevice).visibility=View.GONE
        //恢复出厂设置
        findViewById<LinearLayout>(R.id.llFactoryReset).visibility=View.GONE
        findViewById<LinearLayout>(R.id.llByTime).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                setByTime()
            }
        })
        findViewById<LinearLayout>(R.id.llScreenBrightness).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                setLuminance()
            }
        })
        //修改密码
        findViewById<LinearLayout>(R.id.llChangePWD).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                changePWD()
            }
        })
        //固件升级
        findViewById<LinearLayout>(R.id.llVersionNumber).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The device's current software version, or null when resultDevInfo is missing.
                val currentSwver=ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo?.swver
                // A null swver never equals a non-empty latestVersion, so the download is offered.
                // Nothing happens while latestVersion is empty.
                if (!currentSwver.equals(latestVersion)&&latestVersion!="") downloadFirmware()
            }
        })
        //开机时间
        findViewById<LinearLayout>(R.id.llStartingUp).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The start and shutdown dialogs get the same six time fields and network address;
                // only the last argument differs, true for power-on and false for power-off.
                setTimeDialog=SetTimeDialog(
                    mContext, R.style.bottom_dialog_style,
                    startHour, startMinute,startEnabled,overHour, overMinute,overEnabled,
                    ControlPhotoActivity.getInstance().photoDeviceInfo.strNetworkAddress,true
                )
                setTimeDialog.show()
            }
        })
        //关机时间
        findViewById<LinearLayout>(R.id.llShutdown).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                setTimeDialog=SetTimeDialog(
                    mContext, R.style.bottom_dialog_style,
                    startHour, startMinute,startEnabled,overHour, overMinute,overEnabled,
                    ControlPhotoActivity.getInstance().photoDeviceInfo.strNetworkAddress,false
                )
                setTimeDialog.show()
            }
        })
        findViewById<Switch>(R.id.swStart).setOnTouchListener(object :View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only ACTION_DOWN acts; a tap sends one request per press, not one per move or
                // release.
                when (event.action) {
                    MotionEvent.ACTION_DOWN->{
                        changeEnabled=true
                        if ( findViewById<Switch>(R.id.swStart).isChecked){
                            // Sends the opposite of the current state, 0 if checked and 1 if not,
                            // and keeps the shutdown flag and both times as they are; with query
                            // false the request sets rather than reads.
                            getTimeAndSetTime(
                                false, Util.getTimeZone(),Util.getTimestamp(),0,
                                overEnabled, Util.getTime(startHour,startMinute),
                                Util.getTime(overHour,overMinute) )
                        }else{
                            getTimeAndSetTime(
                                false, Util.getTimeZone(),Util.getTimestamp(),1,
                                overEnabled, Util.getTime(startHour,startMinute),
                                Util.getTime(overHour,overMinute) )
                        }
                    }
                }
                // Consuming every touch keeps the switch from toggling itself; its checked state
                // changes only when startTimeInfo sets it.
                return true
            }

        })
        findViewById<Switch>(R.id.swOver).setOnTouchListener(object :View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN->{
                        changeEnabled=true
                        // Mirror of the start switch: it flips only the shutdown flag and resends
                        // startEnabled and both times unchanged.
                        if ( findViewById<Switch>(R.id.swOver).isChecked){
                            getTimeAndSetTime(
                                false, Util.getTimeZone(),Util.getTimestamp(),startEnabled,
                                0, Util.getTime(startHour,startMinute),
                                Util.getTime(overHour,overMinute) )
                        }else{
                            getTimeAndSetTime(
                                false, Util.getTimeZone(),Util.getTimestamp(),startEnabled,
                                1, Util.getTime(startHour,startMinute),
                                Util.getTime(overHour,overMinute)
                            )
                        }
                    }
                }
                // As with swStart, consuming the event leaves the visible state to overTimeInfo.
                return true
            }
        } )


        findViewById<LinearLayout>(R.id.llFormatting).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onFormatting()
            }
        })
        findViewById<LinearLayout>(R.id.llRemoveDeviec).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onRemoveDevice()
            }
        })
        // Runs after all listeners are attached, so the rows are wired before their texts are
        // filled.
        initData()
    }

    /**
     * Fills name, MAC and version rows, and derives latestVersion and size from the application's
     * firmware info when it is full.
     */
    fun initData(){
        //获取设备基本信息，包括名字、mac、版本号
        val demoApplication : DemoApplication=DemoApplication.getInstance()
        findViewById<TextView>(R.id.tvDeviceName).text=ControlPhotoActivity.getInstance().photoDeviceInfo.strName
        findViewById<TextView>(R.id.tvMAC).text=Util.getMAC(ControlPhotoActivity.getInstance().photoDeviceInfo.strMac)

        if(demoApplication.getFirmwareInfo().isFull()){
            firmwareName= demoApplication.getFirmwareInfo().strName
            // Example: a name "dev_ota_1.2.3.bin" splits into "dev" and "1.2.3.bin"; dropping the
            // last four characters of the final part gives "1.2.3". A name without "_ota_" keeps
            // the whole name as that part.
            val nameParts=demoApplication.getFirmwareInfo().strName.toString().split("_ota_")
            latestVersion= nameParts[nameParts.size - 1].subSequence(0,nameParts[nameParts.size - 1].length-4).toString()
            // Bytes to mebibytes: 3,670,016 bytes gives 3.5, formatted with one decimal and
            // HALF_UP rounding to "3.5M".
            val memorySize= demoApplication.getFirmwareInfo().getiSize() / 1024 / 1024.0f
            val df=DecimalFormat("0.0")
            df.roundingMode = RoundingMode.HALF_UP
            size = df.format(memorySize)+"M"

            Log.e(TAG, "onSuccess: 最新固件号为= "+latestVersion+"   最新固件大小"+size )

        }
        if (latestVersion!=""){
            val currentSwver=ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo?.swver
            // The safe call makes a null swver count as different, so the upgrade title and red
            // dot appear.
            if (currentSwver?.equals(latestVersion)==true){
                findViewById<TextView>(R.id.tvVersionTitle).text=getString(R.string.banben_hao)
                findViewById<ImageView>(R.id.imgRedDot).visibility=View.GONE
                findViewById<LinearLayout>(R.id.llVersionNumber).background=
                    resources.getDrawable(R.color.white)
            }else{
                findViewById<TextView>(R.id.tvVersionTitle).text=getString(R.string.banben_shengji)
                findViewById<ImageView>(R.id.imgRedDot).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.llVersionNumber).background=
                    resources.getDrawable(R.drawable.background_white_grey)
            }
        }
        // Joins ver, hwver and swver with commas; a missing resultDevInfo or field shows as the
        // text "null".
        findViewById<TextView>(R.id.tvVersionNumber).text=
            ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo?.ver.toString()+","+
                    ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo?.hwver+","+
                    ControlPhotoActivity.getInstance().photoDeviceInfo.resultDevInfo?.swver
    }
    //获取屏幕亮度和开关机时间
    fun checkTimeAndLuminance(){
        val netWorkController = HttpDevVolume.getInstance()
        netWorkController.getTimeAndLuminance(
            this,true,CheckTimeAndLuminanceCallback(this))
    }


    //修改设备名
    private fun onChangeName(){
       val areaAddInformedWindow= AreaAddInformedWindow(mContext,R.style.dialog_style,
            getString(R.string.xiugai_shebei_ming), object : AreaAddInformedWindow.PeriodListener{
                // On confirm, the new name is written to the view and the shared device info, then
                // broadcast as "changeName" keyed by the device MAC so other screens can update
                // their lists.
                override fun refreshListener(string: String) {
                    showToast(getString(R.string.xiugai_chenggong))
                    findViewById<TextView>(R.id.tvDeviceName).text=string
                    ControlPhotoActivity.getInstance().photoDeviceInfo.setName(string)
                    val intent=Intent("changeName")
                    intent.putExtra("deviceId",ControlPhotoActivity.getInstance().photoDeviceInfo.strMac)
                    intent.putExtra("name",string)
                    sendBroadcast(intent)
                }

                override fun closeListener() {

                }

            },ControlPhotoActivity.getInstance().photoDeviceInfo.strName)
        areaAddInformedWindow.show()
    }

    //设置屏幕亮度时间
    private fun setByTime(){
        // "--" means no value has been received yet, so the dialog is not opened; otherwise the
        // trimmed text is parsed as the current value.
        if (findViewById<TextView>(R.id.tvTime).text=="--"){
            return
        }else{
            // The final false opens the dialog for screen-on time; setLuminance passes true for
            // brightness.
            SetTimeAndLuminanceDialog(
                mContext,R.style.bottom_dialog_style,
                findViewById<TextView>(R.id.tvTime).text.trim().toString().toInt(),
                ControlPhotoActivity.getInstance().photoDeviceInfo.strNetworkAddress,false
            ).show()
        }
    }
    //更新时间文本
    fun setByTimeText(string: String){
        // Posted to the UI thread so the method can be called from a network callback thread.
        runOnUiThread(Runnable {
            findViewById<TextView>(R.id.tvTime).text=string
        })
    }
    //设置屏幕亮度
    private fun setLuminance(){
        if (findViewById<TextView>(R.id.tvLuminance).text=="--"){
            return
        }else{
            SetTimeAndLuminanceDialog(
                mContext,R.style.bottom_dialog_style,
                findViewById<TextView>(R.id.tvLuminance).text.trim().toString().toInt(),
                ControlPhotoActivity.getInstance().photoDeviceInfo.strNetworkAddress,true
            ).show()
        }
    }
    //更新亮度文本
    fun setLuminanceText(string: String){
        runOnUiThread(Runnable {
            findViewById<TextView>(R.id.tvLuminance).text=string
        })
    }
    //修改密码
    private fun changePWD(){
       // The dialog is prefilled with the password currently held by ProtocolHttpUtl;
       // ChangePwdListener receives this activity to report back.
       val aareaChangePWDWindow= AreaChangePWDWindow(mContext,R.style.dialog_style,
            getString(R.string.xiugai_mima), ChangePwdListener(this), ProtocolHttpUtl.
            getStrDevNetWorkCtrPwd())
        aareaChangePWDWindow.show()
    }
    //格式化
    private fun onFormatting(){
        // Formatting only happens after the user confirms in this hint dialog, handled by
        // FormattingListener.
        val aareaAddWindowHint= AreaAddWindowHint(mContext,R.style.dialog_style,
            mContext.getString(R.string.xitong_tishi), FormattingListener(this),
            mContext.getString(R.string.queding_SD_ka_geshihua))
        aareaAddWindowHint.show()
    }
    //删除设备
    private fun onRemoveDevice(){
        // Removal is likewise gated on confirmation, handled by RemoveDeviceListener.
        val aareaAddWindowHint= AreaAddWindowHint(
            mContext,R.style.dialog_style,
            getString(R.string.xitong_tishi), RemoveDeviceListener(this),
            getString(R.string.queding_yao_shangchu_shebei)
        )
        aareaAddWindowHint.show()
    }
    //下载固件
    private fun downloadFirmware(){
        val aareaDownloadFirmwareWindow= AreaDownloadFirmwareWindow(mContext,R.style.dialog_style,
            latestVersion,size, object : AreaDownloadFirmwareWindow.PeriodListener {
                // On confirm, shows the progress window's waiting states and starts sending the
                // firmware file stored locally by the application.
                override fun refreshListener() {//开始下载！！！！！！！！！！
                    areaUpFirmwareingWindow.showWaitDownload()
                    areaUpFirmwareingWindow.showWaitSync()
                    uploadFiles(DemoApplication.getInstance().getFirmwareInfo().localFirmware)
                }
                override fun cancelListener() {

                }

            })
        aareaDownloadFirmwareWindow.show()
    }
    private fun uploadFiles(localFirmware: String){
        areaUpFirmwareingWindow.showWaitSync()
        // The upload runs on its own thread so the UI thread is not blocked while the file is
        // sent.
        UploadFilesThread(this,localFirmware).start()
    }
    /**
     * Cancels any running wait timer; with isStart true, starts a new one that runs
     * WaitUpgradeTask after 15000 + 3000 = 18000 ms.
     */
    fun onWaitUpgradeTimer(isStart:Boolean){
        if (waitUpgradleTimer!=null){
            waitUpgradleTimer?.cancel()
        }
        if (isStart){
            waitUpgradleTimer = Timer()
            waitUpgradleTimer?.schedule(WaitUpgradeTask(this), 15000 + 3000)
        }
    }
    /**
     * Closes the progress window and shows the result text; only a successful upgrade rechecks
     * enable state and SSID when the user confirms.
     */
    fun upFirmwareResult(result:String,isOK:Boolean){
        areaUpFirmwareingWindow.dismiss()
        areaUpResultWindow=AreaUpResultWindow(mContext,R.style.dialog_style,
            result,object : AreaUpResultWindow.PeriodListener{
                override fun refreshListener(string: String) {
                    if (isOK){
                        checkEnableState()
                        checkSSID()
                    }
                }
                override fun cancelListener() {

                }
            })
        areaUpResultWindow.show()
    }

    //获取开关机时间
    fun getTimeAndSetTime(query:Boolean,timeZone:String,settime:String,enon:Int,enoff:Int,
                          ontime:String,offtime:String){
        val netWorkController = HttpDevVolume.getInstance()
        netWorkController.getTimeInfoAndSetTime(
            this,
            false, query,timeZone,settime,enon,enoff,ontime,offtime,GetTimeAndSetTimeCallback(this,query)
        )
    }
    fun startTimeInfo(startTime:String,enabled:String){
        // The time arrives as HHMM with leading zeros dropped. "0" shows as 00:00, "1830" as 18:30
        // and "930" as 09:30. A two-digit value is minutes of hour 0, so "30" shows as 00:30. Any
        // other length leaves the text and the fields unchanged.
        if (startTime=="0"){
            findViewById<TextView>(R.id.tvStartingUp).text="00:00"
            startHour=0
            startMinute=0
        }else{
            if (startTime.length==4){
                findViewById<TextView>(R.id.tvStartingUp).text=startTime.subSequence(
                    0,2).toString() + ":" + startTime.subSequence(2, 4 ).toString()
                startHour=startTime.subSequence(0,2).toString().toInt()
                startMinute=startTime.subSequence(2, 4 ).toString().toInt()
            }
            if (startTime.length==3){
                findViewById<TextView>(R.id.tvStartingUp).text="0"+startTime.subSequence(
                    0,1).toString() + ":" + startTime.subSequence(1, 3 ).toString()
                startHour=startTime.subSequence(0,1).toString().toInt()
                startMinute =startTime.subSequence(1, 3 ).toString().toInt()
            }
            if (startTime.length==2){
                findViewById<TextView>(R.id.tvStartingUp).text="00:" + startTime
                startHour=0
                startMinute=startTime.toInt()
            }
        }
        if (enabled=="0"){
            findViewById<Switch>(R.id.swStart).isChecked=false
            startEnabled=0
        }else{
            findViewById<Switch>(R.id.swStart).isChecked=true
            startEnabled=1
        }
    }
    /**
     * Same parsing as startTimeInfo for the shutdown time: "2205" shows 22:05 and "45" shows
     * 00:45.
     */
    fun overTimeInfo(overTime:String,enabled:String){
        if (overTime=="0"){
            findViewById<TextView>(R.id.tvShutdown).text="00:00"
            overHour=0
            overMinute=0
        }else{
            if (overTime.length==4){
                findViewById<TextView>(R.id.tvShutdown).text=overTime.subSequence(
                    0,2).toString() + ":" + overTime.subSequence(2, 4 ).toString()
                overHour=overTime.subSequence(0,2).toString().toInt()
                overMinute=overTime.subSequence(2, 4 ).toString().toInt()
            }
            if (overTime.length==3){
                findViewById<TextView>(R.id.tvShutdown).text="0"+overTime.subSequence(
                    0,1).toString() + ":" + overTime.subSequence(1, 3 ).toString()
                overHour=overTime.subSequence(0,1).toString().toInt()
                overMinute =overTime.subSequence(1, 3 ).toString().toInt()
            }
            if (overTime.length==2){
                findViewById<TextView>(R.id.tvShutdown).text="00:" + overTime
                overHour=0
                overMinute=overTime.toInt()
            }
        }
        // Only "0" turns the switch off; any other value, including an empty string, turns it on
        // and stores 1.
        if (enabled=="0"){
            findViewById<Switch>(R.id.swOver).isChecked=false
            overEnabled=0
        }else{
            findViewById<Switch>(R.id.swOver).isChecked=true
            overEnabled=1
        }
    }

    /**
     * Delivered on the main thread, so the handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(msg: MessageInfo) {

        when (msg.iCode) {
            //关闭本界面
            4369 -> {
                finish()
            }
            30464->{
                checkEnableState()
                checkSSID()
            }
            //按IP获取设备信息成功
            34816->{
                if (isTaskShow){
                    // Replaces the shared device info with the message payload; the cast throws
                    // ClassCastException if the payload is another type.
                    ControlPhotoActivity.getInstance().photoDeviceInfo=(msg.objects as PhotoDeviceInfo)
                    updateDeviceInfo()
                    // Marks that the device info was refreshed so the caller sees 999 on return.
                    iResultCode=999
                }
            }
            39185->{
                if (isTaskShow)  {
                    sureDeviceState()
                }
            }
            //网络变化
            39168->{
                // During an upgrade, checkNetWorkChange is still called, but its result is ignored
                // and no dialog is shown.
                if (areaUpFirmwareingWindow.isShowing||(this::areaUpResultWindow.isInitialized&&areaUpResultWindow.isShowing)){
                    Log.e(TAG, "正在升级时，则不用理会网络情况。。。")
                    DemoApplication.getInstance().checkNetWorkChange()
                    return
                }
                //检测网络是否正常
                if (DemoApplication.getInstance().checkNetWorkChange()) {
                    Log.e(TAG, "界面在前台，且进行网络判断和逻辑处理！")
                    checkEnableState()
                    checkSSID()
                } else {
                    if (NetworkUtils.isWifiIsEnable(mContext)) {
                        if (DemoApplication.getInstance().getNowNetWorkType() != NetWorkType.WIFI_DEVICE && !connectDevWifiDialog.isShowing) {
                            showDialogByType(Show_Type_ConnectDev)
                        }
                    } else {
                        if (!openEnableDialog.isShowing) {
                            showDialogByType(Show_Type_OpenEnable)
                        }
                    }
                }
            }
        }
    }


    /**
     * Requests device info by IP again; the reply is handled by UpdateDeviceInfoCallback, which
     * holds this activity.
     */
    private fun updateDeviceInfo(){
        val netWorkController = HttpDevVolume.getInstance()
        netWorkController.getPhotoInfoByIP(
            this,false,UpdateDeviceInfoCallback(this)
        )
    }

    override fun onDestroy() {
        // Releases what onCreate registered and stops the upgrade timer so WaitUpgradeTask cannot
        // fire after the activity is gone.
        unregisterReceiver(myNetReceiver)
        onWaitUpgradeTimer(false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Same result code as the imgBack button, so both ways out report the same way.
        setResult(iResultCode)
        super.onBackPressed()
    }
    override fun onClick(v: View?) {

    }
}
