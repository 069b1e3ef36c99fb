/*
 * Bottom-sheet dialog that collects a Wi‑Fi SSID and password, then switches to a progress view
 * that counts from 0% to 100% over about 100 seconds while three step icons show finding the
 * device, connecting and initializing. The host drives it through the public stage methods and
 * gets ConfigNetWorkListener callbacks. Next validates the fields and may raise the 5G hint or the
 * empty-password callback; otherwise gotoNextConfig starts the timer and calls onNext. Methods
 * that touch views need onCreate to have run first, since the views are looked up there;
 * updateWIFI may come earlier because it stores values that initUI applies. The timer ticks on a
 * background thread and posts UI updates through the Handler passed to the constructor.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class ConfigNetWorkDialog extends Dialog {
    private int mContentLayoutId = -1;
    private static final int DEFAULT_CONTENT_LAYOUT = R.layout.layout_dialog_default;

    private View mContentLayout;
    /**
     * Window placement read by configWindow; the BOTTOM default selects full width, wrapped
     * height, the bottom background and the bottom animation.
     */
    private int mGravity = Gravity.BOTTOM;
    private boolean mUseRadius = true;
    /**
     * Negative values, the MATCH_PARENT (-1) defaults included, mean use the per-gravity default
     * in getWidthParams and getHeightParams; only zero or a positive pixel size overrides it.
     */
    private int mWindowWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    private int mWindowHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    private Context mContext;
    private Handler mHandler;
    private GifImageView gifFindDevice;
    private GifImageView gifConnection;
    private GifImageView gifInitialization;
    private ImageView imgFindDevice;
    private ImageView imgGetToken;
    private ImageView imgInitDevice;
    private EditText editTextSSID;
    private EditText editTextPwd;

    private TextView tvCancel;

    /**
     * Current stage: -1 until the first stage method runs, then 1, 2 or 3 as set by onFindDevice,
     * onConnectionWIFI and onDeviceInitialization.
     */
    public int procedure = -1;
    private ImageView imgCheckPwd;
    /**
     * True while the password is shown in clear text, so the first tap on the eye icon hides it.
     */
    private boolean showPwd = true;

    private Timer timerWait;
    /**
     * Seconds counted since gotoNextConfig, from 0 to 100; written on the timer thread and read by
     * the posted UI runnable and by getiProgress.
     */
    private int iProgress = 0;
    private TextView tvProgress;
    private LinearLayout llEditNetView;
    private LinearLayout llWaitConfigView;

    private CircularProgressView progress_circular;

    /**
     * Values held until the edit fields exist; initUI copies them in, and setNetworkData copies
     * them directly when updateWIFI runs after onCreate.
     */
    private String strNowSSID = "";
    private String strNowPwd = "";

    /**
     * Callbacks to the host: onCancel from the cancel text, onChangeWifi from the change icon,
     * on5GHzHint and onNoEditPwd from the Next checks, onNext once the progress view starts, and
     * onTimeOut after the count reaches 100.
     */
    public interface ConfigNetWorkListener{
        void onChangeWifi();
        void onCancel();
        void onTimeOut();
        void onNext();
        void onNoEditPwd();
        void on5GHzHint();
    }

    private ConfigNetWorkListener configNetWorkListener;

    public ConfigNetWorkDialog(Context context, int themeResId) {
        super(context, themeResId);
        timerWait = new Timer();
    }

    /**
     * The only constructor that sets mContext and mHandler, which the stage methods, the
     * empty-SSID toast and the timer's UI updates all dereference.
     */
    public ConfigNetWorkDialog(Context context, Handler handler){
        super(context);
        mContext = context;
        mHandler = handler;
        timerWait = new Timer();
    }

    protected ConfigNetWorkDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        timerWait = new Timer();
    }
    /**
     *  获取布局ID
     */
    private int getContentLayoutId() {
        // Any id of zero or less, the -1 default included, falls back to the default layout.
        if (mContentLayoutId <= 0) {
            return DEFAULT_CONTENT_LAYOUT;
        }
        return mContentLayoutId;
    }
    /**
     * 设置布局ID
     * @param layoutId 布局ID
     */
    protected void setContentLayout(@LayoutRes int layoutId) {
        mContentLayoutId = layoutId;
    }
    /**
     * 设置布局view
     * @param contentView 布局view
     */
    protected void setContentLayout(View contentView) {
        mContentLayout = contentView;
    }
    /**
     * 设置窗口对齐方式
     * @param gravity 窗口的位置 Gravity.BOTTOM
     */
    protected void setWindowGravity(int gravity) {
        mGravity = gravity;
    }
    /**
     *  是否使用圆角度
     * @param use 是否
     */
    protected void setUseRadius(boolean use) {
        mUseRadius = use;
    }
    /**
     *  设置宽度
     * @param windowWidth 宽度
     */
    protected void setWindowWidth(int windowWidth) {
        mWindowWidth = windowWidth;
    }
    /**
     *  设置高度
     * @param windowHeight 高度
     */
    protected void setWindowHeight(int windowHeight) {
        mWindowHeight = windowHeight;
    }
    /**
     * 设置窗口
     */
    private void configWindow() {
        Window window = getWindow();
        // Gravity is applied first, then background, size and animation; configWindowLayoutParams
        // writes the attributes back with setAttributes.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;
            configWindowBackground(window);
            configWindowLayoutParams(window, params);
            configWindowAnimations(window);
        }
    }
    /**
     * 配置窗口布局，可根据需求配置自己的布局
     */
    private void configWindowLayoutParams(Window window, WindowManager.LayoutParams params) {
        params.gravity = mGravity;
        // Only exact single gravity constants match these cases; a combined value such as BOTTOM |
        // CENTER_HORIZONTAL lands in default and wraps both dimensions.
        switch (mGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                params.width = getWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:{
                params.width = getWidthParams(ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            break;
            default:
                params.width = getWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
        window.setAttributes(params);
    }
    /**
     * 获取宽度值 可自行设定
     */
    private int getWidthParams(int defaultWidth) {
        // Example: the default -1 (MATCH_PARENT) fails the test, so a BOTTOM window gets the
        // MATCH_PARENT passed in; a width set to 600 yields 600 pixels.
        return (mWindowWidth >= 0) ? mWindowWidth : defaultWidth;
    }
    /**
     * 获取高度值
     */
    private int getHeightParams(int defaultHeight) {
        return (mWindowHeight >= 0) ? mWindowHeight : defaultHeight;
    }
    /**
     * 配置窗口动画效果
     */
    private void configWindowAnimations(Window window) {
        // CENTER keeps the theme's animation; any gravity other than LEFT, CENTER, RIGHT and TOP
        // uses the bottom animation.
        switch (mGravity) {
            case Gravity.LEFT:
                window.setWindowAnimations(R.style.LeftDialogAnimation);
                break;
            case Gravity.CENTER:
                break;
            case Gravity.RIGHT:
                window.setWindowAnimations(R.style.RightDialogAnimation);
                break;
            case Gravity.TOP:
                window.setWindowAnimations(R.style.TopDialogAnimation);
                break;
            default:
                window.setWindowAnimations(R.style.BottomDialogAnimation);
                break;
        }
    }
    /**
     * 配置圆角和背景颜色
     */
    private void configWindowBackground(Window window) {
        // Without rounded corners one plain background serves every gravity.
        if (!mUseRadius) {
            window.setBackgroundDrawableResource(R.drawable.background_normal);
            return;
        }
        switch (mGravity) {
            case Gravity.LEFT:
                window.setBackgroundDrawableResource(R.drawable.background_left);
                break;
            case Gravity.CENTER:
                window.setBackgroundDrawableResource(R.drawable.background_center);
                break;
            case Gravity.RIGHT:
                window.setBackgroundDrawableResource(R.drawable.background_right);
                break;
            case Gravity.TOP:
                window.setBackgroundDrawableResource(R.drawable.background_top);
                break;
            default:
                window.setBackgroundDrawableResource(R.drawable.background_bottom);
                break;
        }
    }
    /**
     * 设置是否触摸外边取消dialog
     * @param canceledOnTouchOutside 是否
     * @param cancelable 是否 返回键
     */
    public void setCanceledOnTouchOut(boolean canceledOnTouchOutside, boolean cancelable) {
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.setCancelable(cancelable);
    }

    public void setConfigNetWorkListener(ConfigNetWorkListener configNetWorkListener) {
        this.configNetWorkListener = configNetWorkListener;
    }

    /**
     * 正在搜索设备
     */
    public void onFindDevice(){
        // In each stage method the current step plays its GIF, earlier steps show the OK icon and
        // later steps the wait icon; at this first stage no step is done yet.
        procedure = 1;
        Drawable draSourceWait = ContextCompat.getDrawable(mContext, R.drawable.img_config_wait);
        imgFindDevice.setImageDrawable(draSourceWait);
        imgGetToken.setImageDrawable(draSourceWait);
        imgInitDevice.setImageDrawable(draSourceWait);

        gifFindDevice.setVisibility(View.VISIBLE);
        gifConnection.setVisibility(View.GONE);
        gifInitialization.setVisibility(View.GONE);

        imgFindDevice.setVisibility(View.GONE);
        imgGetToken.setVisibility(View.VISIBLE);
        imgInitDevice.setVisibility(View.VISIBLE);
    }

    /**
     * 正在连接设备WIFI
     */
    public void onConnectionWIFI(){
        // Stage 2: finding is done, so its icon turns OK while the connection GIF plays.
        procedure = 2;
        Drawable draSourceWait = ContextCompat.getDrawable(mContext, R.drawable.img_config_wait);
        Drawable draSourceOK = ContextCompat.getDrawable(mContext, R.drawable.img_config_ok);
        imgFindDevice.setImageDrawable(draSourceOK);
        imgGetToken.setImageDrawable(draSourceWait);
        imgInitDevice.setImageDrawable(draSourceWait);

        gifFindDevice.setVisibility(View.GONE);
        gifConnection.setVisibility(View.VISIBLE);
        gifInitialization.setVisibility(View.GONE);

        imgFindDevice.setVisibility(View.VISIBLE);
        imgGetToken.setVisibility(View.GONE);
        imgInitDevice.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化设备
     */
    public void onDeviceInitialization(){
        // Stage 3: both earlier steps show OK and the initialization GIF replaces its icon.
        procedure = 3;
        Drawable draSourceWait = ContextCompat.getDrawable(mContext, R.drawable.img_config_wait);
        Drawable draSourceOK = ContextCompat.getDrawable(mContext, R.drawable.img_config_ok);
        imgFindDevice.setImageDrawable(draSourceOK);
        imgGetToken.setImageDrawable(draSourceOK);
        imgInitDevice.setImageDrawable(draSourceWait);

        gifFindDevice.setVisibility(View.GONE);
        gifConnection.setVisibility(View.GONE);
        gifInitialization.setVisibility(View.VISIBLE);

        imgFindDevice.setVisibility(View.VISIBLE);
        imgGetToken.setVisibility(View.VISIBLE);
        imgInitDevice.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_work_bottom);
        // Neither an outside touch nor Back dismisses the dialog, so closing goes through the
        // cancel text and the host's onCancel.
        setCanceledOnTouchOut(false, false);
        configWindow();

        initUI();

        // Stops the progress timer on dismissal so ticks and callbacks end with the dialog; Dialog
        // holds one dismiss listener, so this replaces any set before the first show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startTimer(false);
            }
        });
    }

    private void initUI() {
        llEditNetView = findViewById(R.id.llEditNetView);

        editTextSSID = findViewById(R.id.edSSID);
        editTextPwd = findViewById(R.id.edPWD);
        // Applies values stored by an earlier updateWIFI call.
        editTextSSID.setText(strNowSSID);
        editTextPwd.setText(strNowPwd);

        imgCheckPwd = findViewById(R.id.imgCheckPwd);

        llWaitConfigView = findViewById(R.id.llWaitConfigView);
        progress_circular = findViewById(R.id.progress_circular);

        tvProgress = findViewById(R.id.tvProgress);
        tvCancel = findViewById(R.id.tvCancel);

        imgFindDevice=findViewById(R.id.imgFindDevice);
        imgGetToken=findViewById(R.id.imgGetToken);
        imgInitDevice=findViewById(R.id.imgInitDevice);

        gifFindDevice=findViewById(R.id.gifFindDevice);
        gifConnection=findViewById(R.id.gifConnection);
        gifInitialization=findViewById(R.id.gifInitialization);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configNetWorkListener != null) {
                    configNetWorkListener.onCancel();
                }
            }
        });

        findViewById(R.id.imgChangeWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configNetWorkListener != null) {
                    configNetWorkListener.onChangeWifi();
                }
            }
        });

        findViewById(R.id.imgCheckPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to a password input type changes the field's typeface, so DEFAULT is
                // set again to keep the same font in both states.
                if (showPwd) {
                    showPwd = false;
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editTextPwd.setTypeface(Typeface.DEFAULT);

                    imgCheckPwd.setImageResource(R.drawable.img_close_eyes);
                }else{
                    showPwd = true;
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imgCheckPwd.setImageResource(R.drawable.img_eyes);
                }
            }
        });

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strWIFISSID = editTextSSID.getText().toString();
                // Only an empty string is rejected; an SSID of spaces passes.
                if (strWIFISSID.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, mContext.getString(R.string.weishuru_wifi_ssid), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Case-sensitive: "5G" anywhere in the SSID, the start included, asks first.
                // Requires a listener.
                if (strWIFISSID.indexOf("5G") >= 0) {
                    configNetWorkListener.on5GHzHint();
                }else {
                    checkWifiPwd();
                }
            }
        });
    }
    //检测密码是否为空
    public void checkWifiPwd() {
        // Reached from the Next button when the SSID contains no "5G", and public so outside code
        // can run it too; an empty password goes to onNoEditPwd instead of starting the progress
        // view. Requires a listener.
        String strWIFIPwd = editTextPwd.getText().toString();
        if (strWIFIPwd.equalsIgnoreCase("")) {
            configNetWorkListener.onNoEditPwd();
        }else{
            gotoNextConfig();
        }
    }
    //切换到显示连接状态
    public void gotoNextConfig() {
        // Swaps the edit form for the progress view and shows the cancel text, then resets the
        // display to 0% and marks stage 1 before the timer starts.
        llEditNetView.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        llWaitConfigView.setVisibility(View.VISIBLE);

        progress_circular.setProgress(0, 1000L);
        tvProgress.setText("0%");
        onFindDevice();

        // The timer starts before onNext, so the host's work begins with the 100-second count
        // already running.
        startTimer(true);

        // Hides the soft keyboard left open by the edit fields.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        configNetWorkListener.onNext();
    }

    public int getiProgress() {
        return iProgress;
    }

    private void startTimer(boolean bStart){
        // Any running timer is cancelled first, so a repeat start restarts from 0 rather than
        // running two timers, and a call with false only cancels.
        if (timerWait != null) {
            timerWait.cancel();
            timerWait = null;
        }

        if (bStart) {
            iProgress = 0;
            timerWait = new Timer();
            // Runs at once and then every 1000 ms: ticks at 0 s through 99 s raise the count to
            // 100, and the tick at 100 s calls onTimeOut and stops the timer. With no listener
            // set, later ticks do nothing until the dialog is dismissed.
            timerWait.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (iProgress < 100){
                        iProgress++;
                        // Timer tasks run on the timer's own thread, so view updates are posted to
                        // the Handler given to the constructor.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvProgress.setText(iProgress + "%");
                                progress_circular.setProgress(iProgress);
                            }
                        });

                    } else if (configNetWorkListener != null) {
                        configNetWorkListener.onTimeOut();
                        // Cancelling from inside the task lets this run finish and stops all later
                        // ones.
                        startTimer(false);
                    }
                }
            }, 0L, 1000L);
        }
    }

    public String getStrNowSSID() {
        // Reads the edit field, so user edits are returned rather than the stored strNowSSID;
        // onCreate must have run.
        String ssid = editTextSSID.getText().toString();
        return ssid;
    }

    public String getStrNowPwd() {
        String pwd = editTextPwd.getText().toString();
        return pwd;
    }

    public void updateWIFI(){
        // The stored password is looked up by a key built from the SSID; for example "HomeNet"
        // gives "WIFI_PASSWORD_HomeNet".
        strNowSSID = Util.getWIFISSID(mContext);
        strNowPwd = DemoApplication.getInstance().getValueBySharedPreferences("WIFI_PASSWORD_" + strNowSSID);
        setNetworkData();
    }

    private void setNetworkData() {
        // Before onCreate the views are not found yet, so the values stay in the fields for initUI
        // to apply.
        if (editTextSSID != null) {
            editTextSSID.setText(strNowSSID);
            editTextPwd.setText(strNowPwd);
        }
    }

    public void initConfigWIFI() {
        // Returns to the edit form; the cancel text stays visible and the timer is left as it is.
        llEditNetView.setVisibility(View.VISIBLE);

        llWaitConfigView.setVisibility(View.GONE);
    }

}
