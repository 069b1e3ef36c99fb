/*
 * Centered dialog that asks the user to go to the device's Wi‑Fi and reports the choice through
 * ConnectDevWifiListener: the go button calls onGotoWifi and the cancel text calls onCancel.
 * onCreate loads the layout, turns off cancelling by outside touch and Back, places, sizes and
 * styles the window from the gravity and size fields, and then wires the two buttons. Those fields
 * are read only in onCreate, so their setters must run before the first show.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.appsdk.sample.R;

public class ConnectDevWifiDialog extends Dialog {
    private int mContentLayoutId = -1;
    private static final int DEFAULT_CONTENT_LAYOUT = R.layout.layout_dialog_default;
    private View mContentLayout;
    /**
     * The CENTER default gives the center background, no window animation, full width and wrapped
     * height.
     */
    private int mGravity = Gravity.CENTER;
    private boolean mUseRadius = true;
    /**
     * A negative value, the MATCH_PARENT (-1) default included, falls back to the per-gravity
     * default; only zero or a positive pixel size overrides it.
     */
    private int mWindowWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    private int mWindowHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    private Context mContext;

    public interface ConnectDevWifiListener{
        void onGotoWifi();
        void onCancel();
    }

    private ConnectDevWifiListener connectDevWifiListener;
    public ConnectDevWifiDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ConnectDevWifiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConnectDevWifiDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 获取布局ID
     */
    private int getContentLayoutId() {
        // Zero or negative ids, the -1 default included, return the default layout.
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
     * 设置宽度
     * @param windowWidth 宽度
     */
    public void setWindowWidth(int windowWidth) {
        mWindowWidth = windowWidth;
    }
    /**
     * 设置高度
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
        // Order: gravity, background, size, then animation; the size step writes the attributes
        // back to the window.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;

            configWindowBackground(window);
            configWindowLayoutParams(window, params);
            configWindowAnimations(window);
        }
    }
    /**
     *  配置窗口布局参数
     */
    private void configWindowLayoutParams(Window window, WindowManager.LayoutParams params) {
        params.gravity = mGravity;
        // Only exact single gravities match; a combined value such as CENTER | TOP reaches
        // default, which here gives full width and wrapped height, the same as TOP and BOTTOM.
        switch (mGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                params.width = getWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                params.width = getWidthParams(ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            default:
                params.width = getWidthParams(ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = getHeightParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
        window.setAttributes(params);
    }
    /**
     * 获取宽度值 可自行设定
     */
    private int getWidthParams(int defaultWidth) {
        // Example: with the -1 default and CENTER gravity the window gets the MATCH_PARENT
        // default; setWindowWidth(800) gives 800 pixels.
        return (mWindowWidth >= 0) ? mWindowWidth : defaultWidth;
    }
    /**
     * 获取高度值 可自行设定
     */
    private int getHeightParams(int defaultHeight) {
        return (mWindowHeight >= 0) ? mWindowHeight : defaultHeight;
    }
    /**
     * 配置窗口动画效果
     */
    private void configWindowAnimations(Window window) {
        // CENTER, the default, sets no animation; gravities other than LEFT, CENTER, RIGHT and TOP
        // use the bottom animation.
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
     * 配置窗口背景
     */
    private void configWindowBackground(Window window) {
        // Without rounded corners the plain background applies to every gravity.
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

    public void setConnectDevWifiListener(ConnectDevWifiListener connectDevWifiListener) {
        this.connectDevWifiListener = connectDevWifiListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_dev_wifi);
        // Neither outside touches nor Back cancel the dialog, so closing is left to the host
        // through the two button callbacks.
        setCanceledOnTouchOut(false, false);
        configWindow();

        initUI();
        // Dialog keeps one dismiss listener, so this empty one replaces any set before the first
        // show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    private void initUI() {
        // Both clicks call the listener without a null check, so setConnectDevWifiListener must be
        // called before the user can tap.
        findViewById(R.id.btnGoWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectDevWifiListener.onGotoWifi();

            }
        });

        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectDevWifiListener.onCancel();
            }
        });
    }
}
