/*
 * Application singleton that starts the SDKs and libraries in onCreate and then acts as the
 * app-wide hub for network state, firmware download, BLE scanning and connection, and preference
 * storage. Results reach the rest of the app as MessageInfo objects posted on the default
 * EventBus, each tagged with a numeric code. Network checks run from the connectivity broadcast,
 * from a 1 s retry Runnable on mHandler, or from RecheckNowNetWorkState. Each check updates
 * strNowSSID and nowNetWorkType, which checkNetWorkChange compares with its last-seen pair. A BLE
 * session runs in order: initBLEClass, scan, startConnectBLEDev, then getProFileInfo finds the
 * service and the read and write characteristics that sendConfigDataForNoRsp later writes to.
 */
package com.tuya.appsdk.sample;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.lzy.okgo.OkGo;
import com.smartIPandeInfo.data.MessageInfo;
import com.tuya.appsdk.sample.data.ClientManager;
import com.tuya.appsdk.sample.data.FirmwareInfo;
import com.tuya.appsdk.sample.device.config.util.sp.SpUtils;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.util.BitmapUtil;
import com.tuya.appsdk.sample.util.NetWorkType;
import com.tuya.appsdk.sample.util.NetworkUtils;
import com.tuya.appsdk.sample.util.Util;
import com.tuya.smart.android.demo.camera.CameraUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Only one instance exists per process. The static application field is set at the start of
 * onCreate, so getInstance returns null before that point.
 */
public final class DemoApplication extends Application {

    /**
     * The check at the Wi-Fi branch uses contains, not startsWith. An SSID that holds this text
     * anywhere is therefore classed as WIFI_DEVICE.
     */
    public final static String DEVICE_WIFI_SIGN = "Smart-Albums_";  //扫描WIFI判断是否为智能相册的前缀
    /**
     * When true, a failed connect or a lost-connection callback skips disConnectBLEDev. In that
     * case no disconnect event is posted. Callers set this flag themselves; this class only reads
     * it.
     */
    public boolean manuallyDisconnect = false;  //是否手动断开连接
    private static final String TAG = "DemoApplication";
    /**
     * Holds a name only on Wi-Fi. The mobile and no-network branches set it to "".
     */
    private String strNowSSID = "";
    private NetWorkType nowNetWorkType = NetWorkType.NOTHING_NET;

    /**
     * Static, loaded from preferences in onCreate and flipped by switchShowNetworkSpeed, so it
     * survives restarts.
     */
    private static boolean isShowNetworkSpeed = false;  //是否显示网络测速速度~

    public NetWorkType getNowNetWorkType() {
        return nowNetWorkType;
    }

    public String getStrNowSSID() {
        return strNowSSID;
    }

    /**
     * Mirrors the firmware keys in preferences. Each update rereads the stored values instead of
     * using local variables, so it always matches what was committed.
     */
    private FirmwareInfo firmwareInfo = new FirmwareInfo();
    public FirmwareInfo getFirmwareInfo(){
        return firmwareInfo;
    }

    public static boolean isIsShowNetworkSpeed() {
        return isShowNetworkSpeed;
    }

    public static DemoApplication getInstance() {
        return application;
    }

    private static DemoApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The field initializer at the bottom of the class runs at construction, before onCreate,
        // so this assignment is the one the preference helpers rely on. It must come before the
        // preference reads further down in onCreate.
        sharedPreferences = getSharedPreferences("SmartPhoto", Context.MODE_PRIVATE);

        //蓝牙库
        BluetoothContext.set(this);
        /*
         * 初始化
         */
        TuyaHomeSdk.init(this);

        /**
         * setDebugMode 是否开启debug模式，true为开启;false为关闭。
         */
        TuyaHomeSdk.setDebugMode(true);
        SpUtils.getInstance().initSp(this);

        //二维码、条形码初始化
        ZXingLibrary.initDisplayOpinion(this);
        /**
         * 初始化Camera SDK
         */
        CameraUtils.init(this);

        //初始化Okgo框架
        OkGo.getInstance().init(this);

        //图片缓存路径
        String tCachePath = Util.getAppCacheDirPath();
        //图片保存路径
        String tSavePath = Util.getAppSDDirPath();
        Log.e(TAG, "图片缓存路径：" + tCachePath);
        Log.e(TAG, "图片下载保存路径：" + tSavePath);

        //是否显示网络测速
        isShowNetworkSpeed = getBooleanBySharedPreferences("isShowNetworkSpeed");

        //————检测网络相关————————————————
        //检测前台网络变化的广播
        registerReceiverNetwork();
        //启动检测GPS状态的定时器
        startCheckGPSEnable(true);
        // getValueBySharedPreferences returns "" when no firmware name is stored. In that case
        // firmwareInfo keeps its defaults.
        if (!getNowFirmwareName().equalsIgnoreCase("")) {
            //设置固件相关信息
            firmwareInfo.setStrName(getNowFirmwareName());
            firmwareInfo.setiSize(getNowFirmwareSize());
            firmwareInfo.setFull(isFirmwareFull());
        }
    }

    //初始化网络相关数据
    public void initNetworkData() {
        // UNKNOWN_NET is never assigned to nowNetWorkType by the checks in this class. After this
        // reset, the next checkNetWorkChange call therefore always reports a change.
        strLastTimeSSID = "UNKNOWN_NET";
        lastTimeNetType = NetWorkType.UNKNOWN_NET;
    }


    //————检测网络相关————————————————
    //检测前台网络的广播
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every connectivity broadcast triggers a full recheck. The check itself decides what
            // changed.
            if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
                //网络变化
                checkNetWorkStateAndroid10("API28,onAvailable！检测到网络波动, Android 9");
            }
        }
    };

    //检测当前GPS状态的定时器
    private Timer timerChekcGPS = new Timer();
    /**
     * Starts false, so the first timer tick posts an event only if location is already on.
     */
    private boolean isLastGPSEnable = false;     //上次GPS状态

    //handler
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //Runnable-当前无网络时，延迟1s后查询当前网络状态！
    private Runnable runnableCheckNetwork = new Runnable() {
        @Override
        public void run() {
            checkNetWorkStateAndroid10("前台没网络时，延时1s后查询当前网络状态！");
        }
    };

    //注册检测网络变化的广播
    public void registerReceiverNetwork() {

        //动态注册意图，用来接收网络变化所带回来的action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(myNetReceiver, intentFilter);//注册	receiver
    }

    //检测是否有GPS定位
    private void startCheckGPSEnable(boolean isStart) {

        //关闭定位定时器
        if (timerChekcGPS != null) {
            timerChekcGPS.cancel();
            timerChekcGPS = null;
        }

        //启动定位定时器
        if (isStart) {
            timerChekcGPS = new Timer();
            timerChekcGPS.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean isNowEnable = NetworkUtils.isLocationEnabled(DemoApplication.getInstance());
                    if (isNowEnable != isLastGPSEnable) {
                        isLastGPSEnable = isNowEnable;
                        EventBus.getDefault().post(new MessageInfo(30464, isLastGPSEnable));
                    }
                }
            }, 0, 500);
        }
    }

    //主动重新检测当前网络状况
    public void RecheckNowNetWorkState() {
        checkNetWorkStateAndroid10("主动查询当前网络状况！");
    }

    /**
     * Returns at once while the app is in the background, keeping the previous state and not
     * rescheduling, which stops the retry loop. removeCallbacks runs before any branch, so at most
     * one retry is ever pending. Each branch that decides a state posts code 39168 with the new
     * type.
     */
    private void checkNetWorkStateAndroid10(String reason) {
        if (NetworkUtils.isBackground(DemoApplication.getInstance())) {
            return;
        }

        //检测网络有效性
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        //移除执行过的队列
        mHandler.removeCallbacks(runnableCheckNetwork);

        if (netInfo != null && netInfo.isAvailable()) {
            /*
             * Android 9.0及以上获取WiFi名称
             */
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                String ssid = NetworkUtils.getCurrentSsid(this);
                // getCurrentSsid returns "nonetwork" when no SSID can be read, and that case is
                // treated the same as having no connection.
                if (ssid.equalsIgnoreCase("nonetwork")) {
                    Log.e(TAG, reason + ",当前网络,WIFI::no:" + ssid);

                    strNowSSID = "";      //当前无连接网络
                    nowNetWorkType = NetWorkType.NOTHING_NET;
                    EventBus.getDefault().post(new MessageInfo(39168, nowNetWorkType));
                    //检测当前网络
                    if (NetworkUtils.isForeground(DemoApplication.getInstance())) {
                        mHandler.postDelayed(runnableCheckNetwork, 1 * 1000);
                    }
                } else {
                    Log.e(TAG, reason + ",当前网络,WIFI:::" + ssid);

                    strNowSSID = ssid;     //当前网络连接WIFI
                    if (strNowSSID.contains(DEVICE_WIFI_SIGN)) {    //Wifi要是智能设备才行~
                        nowNetWorkType = NetWorkType.WIFI_DEVICE;
                    } else {
                        nowNetWorkType = NetWorkType.WIFI_OTHER;
                    }
                    EventBus.getDefault().post(new MessageInfo(39168, nowNetWorkType));
                    // Firmware lookup runs on non-device Wi-Fi and on any mobile connection, but
                    // not while joined to the device's own Wi-Fi.
                    if (nowNetWorkType == NetWorkType.WIFI_OTHER) { //有网情况可以检测固件
                        autoDownloadNewFirmware();
                    }
                }
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String ssid = NetworkUtils.getCurrentSsid(this);
                // The "unknown ssid" test uses a case-sensitive indexOf, unlike the
                // case-insensitive "nonetwork" test beside it.
                if (ssid.equalsIgnoreCase("nonetwork") || ssid.indexOf("unknown ssid") >= 0) {
                    Log.e(TAG, reason + ",当前网络,移动网::no:" + ssid);

                    strNowSSID = "";      //当前无连接网络
                    nowNetWorkType = NetWorkType.NOTHING_NET;
                    EventBus.getDefault().post(new MessageInfo(39168, nowNetWorkType));
                    //检测当前网络
                    if (NetworkUtils.isForeground(DemoApplication.getInstance())) {
                        mHandler.postDelayed(runnableCheckNetwork, 1 * 1000);
                    }
                } else {
                    Log.e(TAG, reason + ",当前网络,移动网:::" + ssid);

                    strNowSSID = "";      //当前网络连接移动网
                    nowNetWorkType = NetWorkType.MOBILE_NET;
                    EventBus.getDefault().post(new MessageInfo(39168, nowNetWorkType));
                    autoDownloadNewFirmware();
                }
            }
        } else {
            Log.e(TAG, reason + ",当前网络,没有网络");

            strNowSSID = "";      //当前无连接网络
            nowNetWorkType = NetWorkType.NOTHING_NET;
            EventBus.getDefault().post(new MessageInfo(39168, nowNetWorkType));
            //检测当前网络
            if (NetworkUtils.isForeground(DemoApplication.getInstance())) {
                mHandler.postDelayed(runnableCheckNetwork, 1 * 1000);
            }
        }
    }

    //可能网络名称相同，因此检测是否相同
    private String strLastTimeSSID = "UNKNOWN_NET";
    private NetWorkType lastTimeNetType = NetWorkType.UNKNOWN_NET;

    //返回当前网络是否有变化
    public boolean checkNetWorkChange() {
        boolean tChanged = true;
        if (lastTimeNetType != nowNetWorkType) {
            lastTimeNetType = nowNetWorkType;
            strLastTimeSSID = strNowSSID;
        } else {
            if (!strLastTimeSSID.equals(strNowSSID)) {
                lastTimeNetType = nowNetWorkType;
                strLastTimeSSID = strNowSSID;
            } else {
                tChanged = false;
            }
        }
        return tChanged;
    }

    //判断是否有新固件需要下载
    private void autoDownloadNewFirmware() {
        // A download starts when the server's file name differs from the stored one (ignoring
        // case) or the last download never finished. Example: stored "fw1" with full=true and
        // server "fw1" does nothing; server "fw2" stores its size and name, clears the full flag,
        // and downloads. Because the flag is cleared first, an interrupted download is retried on
        // a later check. onError ignores failures.
        HttpVolume.getInstance().getFixedInformation(null, "", new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int fileSize, Object fileName, String objMsg) {
                String strNewName = fileName.toString();
                if (!strNewName.equalsIgnoreCase(getNowFirmwareName()) || !isFirmwareFull()) {
                    //保存固件信息
                    saveIntegerBySharedPreferences("iFileSize", fileSize);
                    saveValueBySharedPreferences("strFileName", strNewName);
                    saveBooleanBySharedPreferences("isFileFull", false);
                    firmwareInfo.setStrName(getNowFirmwareName());
                    firmwareInfo.setiSize(getNowFirmwareSize());
                    firmwareInfo.setFull(isFirmwareFull());

                    //开始下载固件
                    downloadFirmware(strNewName);
                }
            }

            @Override
            public void onError(int type, String objMsg) {
            }
        });
    }

    public String getNowFirmwareName() {
        return getValueBySharedPreferences("strFileName");
    }

    public int getNowFirmwareSize() {
        return getIntegerBySharedPreferences("iFileSize");
    }

    public boolean isFirmwareFull() {
        return getBooleanBySharedPreferences("isFileFull");
    }

    /**
     * A non-null file marks the stored firmware complete. A null result marks it incomplete, so
     * autoDownloadNewFirmware tries again on a later network change.
     */
    private void downloadFirmware(String strFileName) {
        BitmapUtil.getInstance().onDownloadFirmware(strFileName, new BitmapUtil.VisitNetworkFileListener() {
            @Override
            public void onLoadFileProgress(int nowSize, float fMaxLength) {
                Log.e(TAG, "下载默认固件" + "=" + nowSize + "    fMaxLength=" + fMaxLength);
            }

            @Override
            public void onLoadFileResult(File file, String hint) {
                if (file != null) {     //下载到固件文件
                    Log.e(TAG, "下载默认固件成功");
                    DemoApplication.getInstance().saveBooleanBySharedPreferences("isFileFull", true);
                    firmwareInfo.setFull(isFirmwareFull());
                } else {
                    Log.e(TAG, "下载默认固件失败");
                    DemoApplication.getInstance().saveBooleanBySharedPreferences("isFileFull", false);
                    firmwareInfo.setFull(isFirmwareFull());
                }
            }
        });
    }

    //开启或者关闭显示网络测速速度
    public boolean switchShowNetworkSpeed() {
        // Flips the static flag, persists it, and returns the new value.
        isShowNetworkSpeed = !isShowNetworkSpeed;
        saveBooleanBySharedPreferences("isShowNetworkSpeed", isShowNetworkSpeed);
        return isShowNetworkSpeed;
    }

    //--蓝牙相关-------------------------------------------------
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Must be called before startScanBLEDev or stopScanBLEDev, since both use this adapter
     * directly.
     */
    public void initBLEClass(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public void startScanBLEDev() {
        Log.e(TAG, "startScanBLEDev: 开始搜索..." );
        // Stopping first with the same callback means a repeated call restarts the scan instead of
        // adding a second registration.
        bluetoothAdapter.stopLeScan(leScanCallback);
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    public void stopScanBLEDev() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        Log.e(TAG, "startScanBLEDev: 停止搜索..." );
    }

    //蓝牙扫描回调
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices without a name are never reported.
            if ((device.getName() == null) || (device.getName().length()) == 0) {
                return;
            }
            Log.e(TAG, "leScanCallback: " + device.getName() + ",type:" + device.getType() + ",rssi:" + rssi);
            String strDevDes = Util.bytesToHexString(scanRecord);
            // The hex string has two characters per byte. The length byte read below sits at hex
            // offset 16, the ninth byte of the record, so shorter records are dropped.
            if (strDevDes.length() < 16) {
                return;
            }

            if (device.getName().equalsIgnoreCase("hlk")) {
                Log.e(TAG, "onLeScan: ");
            }

            //检测广播包里是否含有厂家自定义信息！(不一定是设备的广播，很多都是无效广播）
            int beginIndex = 16; //开始检索位置
            // The two hex characters are read as one length byte; for example "0B" gives 11. The
            // data after the length byte and one type byte starts at offset 20 and spans (11-1)*2
            // = 20 hex characters.
            int metaDataLength = Integer.parseInt(strDevDes.substring(beginIndex, beginIndex + 2), 16);
            // A length of at least 11 leaves at least 10 data bytes, which is 20 hex characters,
            // enough for the prefix, MAC and suffix read below.
            if (metaDataLength < 11) { //前2个字符是长度 3 FF 99 88
                return;
            }
            // With a length of 11, this needs at least 20 + 20 = 40 hex characters, so the
            // substring below stays in range.
            if (strDevDes.length() < beginIndex + 4 + (metaDataLength - 1) * 2) {
                return;
            }

            String strMetaData = strDevDes.substring(beginIndex + 4, beginIndex + 4 + (metaDataLength - 1) * 2);   //Meta类型数据

            //取出前4位 8899 判断值
            if (!strMetaData.substring(0, 4).equalsIgnoreCase("8899")) {
                return;
            }
            //取出后8位 0090BD97 判断值
            if (!strMetaData.substring(strMetaData.length() - 8).equalsIgnoreCase("0090BD97")) {
                return;
            }

            //取出MAC地址
            String strMac = strMetaData.substring(strMetaData.length() - 20, strMetaData.length() - 8).toUpperCase();
            MessageInfo message = new MessageInfo(24576, strMac);
            message.setObjects(device);
            message.setIParam(rssi);
            message.setByteArray(scanRecord);
            EventBus.getDefault().post(message);
        }
    };

    //获取蓝牙连接MTU大小
    private int iMTUSize = 20;
    public int getNowBLEMTUSize(){
        return iMTUSize;
    }

    //连接指定蓝牙设备
    public void startConnectBLEDev(final String strMac) {
        // Registered per MAC before connecting, so status changes during the attempt are seen.
        // disConnectBLEDev removes it again.
        ClientManager.getClient().registerConnectStatusListener(strMac, bleConnectStatusListener);

        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)   // 连接如果失败重试1次
                .setConnectTimeout(10000)   // 连接超时10s
                .setServiceDiscoverRetry(2)  // 发现服务如果失败重试2次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();
        ClientManager.getClient().connect(strMac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                BluetoothLog.v(String.format("profile:\n%s", data));
                if (code == Code.REQUEST_SUCCESS) {     //连接成功
                    //请求MTU大小
                    ClientManager.getClient().requestMtu(strMac, 0x200, new BleMtuResponse() {
                        @Override
                        public void onResponse(int code1, Integer data) {
                            if (code1 == Code.REQUEST_SUCCESS) {
                                Log.e(TAG, strMac + "，request mtu success,!!!!!!!!! MTU = " + data + "!!!!!!!!");
                            } else {
                                Log.e(TAG, strMac + "，request mtu failed，当前MTU = " + data);
                            }
                            iMTUSize = data;
                        }
                    });
                    //开始获取相关服务通道！
                    Log.e(TAG, "连接成功，开始获取相关服务通道！");
                    getProFileInfo(strMac, data);
                } else {                //连接失败
                    try {
                        Log.e(TAG, "连接失败，code：" + Code.toString(code));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When not manual, disConnectBLEDev posts the disconnect event with the
                    // library's code text as the reason.
                    if (manuallyDisconnect) {
                        //手动断开连接，不做处理
                    } else {
                        disConnectBLEDev(strMac, Code.toString(code));
                    }
                }
            }
        });
    }

    //检测是否连接上蓝牙
    public boolean isBLEConnectState(String strMac) {
        // Only STATUS_DEVICE_CONNECTED counts as connected; every other state returns false.
        int connectStatus = ClientManager.getClient().getConnectStatus(strMac);
        if (connectStatus == Constants.STATUS_DEVICE_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    //断开连接蓝牙
    public void disConnectBLEDev(String strMac, String strReason) {
        // The listener is removed before disconnecting, so this disconnect is not fed back through
        // the listener into another disConnectBLEDev call.
        ClientManager.getClient().unregisterConnectStatusListener(strMac, bleConnectStatusListener);
        ClientManager.getClient().disconnect(strMac);

        // An empty reason disconnects silently. Any other reason is posted with code 0, iParam
        // STATE_DISCONNECTING and the reason text.
        if (!strReason.equalsIgnoreCase("")) {
            MessageInfo message = new MessageInfo(0, strMac);
            message.setIParam(BluetoothAdapter.STATE_DISCONNECTING);
            message.setStrParam(strReason);
            EventBus.getDefault().post(message);
        }
    }

    //连接状态回调
    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Every status other than STATUS_CONNECTED leaves isConnected false. Any such status
            // is therefore handled as a lost connection, not only STATUS_DISCONNECTED.
            boolean isConnected = false;
            Log.e(TAG, "BleConnectStatusListener onConnectStatusChanged: " + mac + "，status：" + status + "，isConnect：" + (status == STATUS_CONNECTED));
            if (status == STATUS_CONNECTED) {
                isConnected = true;
            } else if (status == STATUS_DISCONNECTED) {
                isConnected = false;
            }

            if (!isConnected) {
                if (manuallyDisconnect) {
                    //手动断开连接，不做处理
                } else {
                    disConnectBLEDev(mac, "连接异常！");
                }
            }
        }
    };

    //服务监听器
    protected String strConfig_Server = "0000ff00-0000-1000-8000-00805f9b34fb";     //透传Service
    protected String strConfig_Read = "0000ff01-0000-1000-8000-00805f9b34fb";       //接收Read
    protected String strConfig_Write = "0000ff02-0000-1000-8000-00805f9b34fb";      //发送Write

    /**
     * Set by getProFileInfo and shared by all devices. sendConfigDataForNoRsp needs the service
     * and write UUIDs, so it only has targets after a successful lookup.
     */
    private UUID mConfigService;
    private UUID mConfigCharacterRead;
    private UUID mConfigCharacterWrite;

    //搜索设备服务列表，查找相关服务通道
    private String strReceiveDataBuffer = "";
    private List<BleGattService> services = new ArrayList<>();
    /**
     * Walks the services until the first one matching strConfig_Server, then stops. On that
     * service it enables notifications on the read characteristic and records the write
     * characteristic. If any of the three is missing, the device is disconnected with an error
     * text as the reason.
     */
    private void getProFileInfo(final String mac, BleGattProfile profile) {
        boolean isConfigUUID = false;
        boolean isReadUUID = false;
        boolean isWriteUUID = false;
        services = profile.getServices();
        for (BleGattService service : services) {
            if (service.getUUID().toString().equalsIgnoreCase(strConfig_Server)) {   //查找是否存在透传Server
                isConfigUUID = true;

                mConfigService = service.getUUID();
                List<BleGattCharacter> characters = service.getCharacters();
                for (BleGattCharacter character : characters) {
                    if (character.getUuid().toString().equalsIgnoreCase(strConfig_Read)) {   //查找是否存在透传Read
                        isReadUUID = true;

                        mConfigCharacterRead = character.getUuid();

                        //开启Read广播
                        ClientManager.getClient().notify(mac, mConfigService, mConfigCharacterRead, new BleNotifyResponse() {
                            @Override
                            public void onNotify(UUID service, UUID character, byte[] value) {
                                // Every notification is posted as code 8192. One that comes from
                                // the stored service and read characteristic is posted again as
                                // code 20.
                                Log.e(TAG, "接收到的广播： " + new String(value));

                                MessageInfo message = new MessageInfo(8192, mac);
                                message.setByteArray(value);
                                EventBus.getDefault().post(message);

                                if (service.equals(mConfigService)) {
                                    if (character.equals(mConfigCharacterRead)) {

                                        MessageInfo readMessage = new MessageInfo(20, mac);
                                        readMessage.setByteArray(value);
                                        EventBus.getDefault().post(readMessage);
                                    }
                                }
                            }

                            @Override
                            public void onResponse(int code) {
                                if (code == Code.REQUEST_SUCCESS) {
                                    Log.e(TAG, mac + "接收广播已开启！");
                                    // The receive buffer is cleared each time notifications are
                                    // enabled, so no data from an earlier session remains.
                                    strReceiveDataBuffer = "";
                                    //监测到开启广播时，发送通知
                                    MessageInfo message = new MessageInfo(0, mac);
                                    // STATE_CONNECTED tells listeners that the channel is ready to
                                    // receive. If enabling fails, the link is dropped with the
                                    // error code as the reason.
                                    message.setIParam(BluetoothAdapter.STATE_CONNECTED);
                                    EventBus.getDefault().post(message);
                                } else {
                                    Log.e(TAG, mac + "接收广播开启失败！code：" + Code.toString(code));
                                    disConnectBLEDev(mac, Code.toString(code));
                                }
                            }
                        });
                    } else if (character.getUuid().toString().equalsIgnoreCase(strConfig_Write)) {   //查找是否存在透传Write
                        isWriteUUID = true;

                        mConfigCharacterWrite = character.getUuid();
                    }
                }
                break;
            }
        }

        //透传Server、Read、Write缺一即报告错误，后一条信息覆盖前一条
        String tErrorInfo = "";
        if (!isConfigUUID) {
            tErrorInfo = "未找到透传Server!";
        }
        if (!isReadUUID) {
            tErrorInfo = "通道不完善！isReadUUID = " + isReadUUID;
        }
        if (!isWriteUUID) {
            tErrorInfo = "通道不完善！isWriteUUID = " + isWriteUUID;
        }

        if (!tErrorInfo.equalsIgnoreCase("")) {
            Log.e(TAG, tErrorInfo);
            disConnectBLEDev(mac, tErrorInfo);
        }
    }

    //发送数据至蓝牙设备
    public void sendConfigDataForNoRsp(final String mac, byte[] bytes) {
        // Writes without waiting for a device reply. Success posts nothing; failure posts code 0
        // with iCode 16384, blParam false and the error text.
        ClientManager.getClient().writeNoRsp(mac, mConfigService, mConfigCharacterWrite, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                Log.e(TAG, "sendOTADataForResult，" + mac + ",发送数据结果：code：" + code + " :" + Code.toString(code));
                if (code == Code.REQUEST_SUCCESS) {
                    //发送数据成功，做操作
                } else {
                    MessageInfo message = new MessageInfo(0, mac);
                    message.setICode(16384);
                    message.setBlParam(false);
                    message.setStrParam("数据发送异常：code：" + code + " :" + Code.toString(code));
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    //保存boolean型数据至sp中
    public void saveBooleanBySharedPreferences(String key, Boolean value) {
        // commit writes synchronously on the caller's thread before returning.
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor et = sharedPreferences.edit();
        et.putBoolean(key, value);
        et.commit();
    }

    //bool型取出SharedPreferences值
    public Boolean getBooleanBySharedPreferences(String k) {
        // Missing keys read as false here, "" for strings and 0 for ints. So with nothing stored,
        // getNowFirmwareName gives "", getNowFirmwareSize gives 0 and isFirmwareFull gives false.
        return sharedPreferences.getBoolean(k, false);
    }

    //保存String型数据至sp中
    public void saveValueBySharedPreferences(String key, String value) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor et = sharedPreferences.edit();
        et.putString(key, value);
        et.commit();
    }

    //删除String型数据至sp中
    public void removeValueBySharedPreferences(String key) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor et = sharedPreferences.edit();
        et.remove(key);
        et.commit();
    }

    //string型取出SharedPreferences值
    public String getValueBySharedPreferences(String k) {
        return sharedPreferences.getString(k, "");
    }

    //Int型取出SharedPreferences值
    public Integer getIntegerBySharedPreferences(String k) {
        return sharedPreferences.getInt(k, 0);
    }

    //保存Int型数据至sp中
    public void saveIntegerBySharedPreferences(String key, Integer value) {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor et = sharedPreferences.edit();
        et.putInt(key, value);
        et.commit();
    }

    //获取当前GPS位置信息！
    public Double[] getGPSLocationInfo() {
        // Index 0 holds the longitude and index 1 the latitude. Both are 0.0 when no provider has
        // a fix.
        Double[] dGPSInfo = new Double[2];

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Location location = getLastKnownLocation(locationManager);

        if (location == null) {
            dGPSInfo[0] = 0.0;
            dGPSInfo[1] = 0.0;
        } else {
            dGPSInfo[0] = location.getLongitude();
            dGPSInfo[1] = location.getLatitude();
        }

        Log.e("BaseApplication", "getGPSLocationInfo,获取到当前位置：经度Longitude：" + dGPSInfo[0] + "，维度Latitude：" + dGPSInfo[1]);
        return dGPSInfo;
    }

    private Location getLastKnownLocation(LocationManager mLocationManager) {
        // Looks only at enabled providers and keeps the fix with the smallest accuracy radius.
        // Providers with no fix are skipped; if none has one, the result is null.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    //SharePrefence-----------------------------------
    private SharedPreferences sharedPreferences = null;
}
