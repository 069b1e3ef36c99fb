package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tuya.appsdk.sample.R;

/**
 * Centered dialog asking to switch on location and Wi-Fi; only the switches that are off get a
 * button. The buttons are forwarded to OpenEnableListener. An outside touch or the back key does
 * not close it.
 */
public class OpenEnableDialog extends Dialog {
    private int mWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean isLocationEnable = true;
    private boolean isWifiEnable = true;
    private View btnOpenLocation;
    private View btnOpenWifi;

    public interface OpenEnableListener {
        void onOpenLocation();
        void onOpenWifi();
        void onCancel();
    }

    private OpenEnableListener openEnableListener;

    public OpenEnableDialog(Context context) {
        super(context);
    }

    public void setOpenEnableListener(OpenEnableListener openEnableListener) {
        this.openEnableListener = openEnableListener;
    }

    /**
     * 设置宽度
     * @param windowWidth 宽度
     */
    public void setWindowWidth(int windowWidth) {
        mWindowWidth = windowWidth;
    }

    /**
     * Shows the dialog with a button for each switch that is off.
     */
    public void updateEnableState(boolean isLocationEnable, boolean isWifiEnable) {
        this.isLocationEnable = isLocationEnable;
        this.isWifiEnable = isWifiEnable;
        setEnableState();
        show();
    }

    private void setEnableState() {
        // Before onCreate the buttons do not exist yet; onCreate applies the state.
        if (btnOpenLocation == null) {
            return;
        }
        btnOpenLocation.setVisibility(isLocationEnable ? View.GONE : View.VISIBLE);
        btnOpenWifi.setVisibility(isWifiEnable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_enable);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = mWindowWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawableResource(R.drawable.background_center);
            window.setAttributes(params);
        }

        btnOpenLocation = findViewById(R.id.btnOpenLocation);
        btnOpenWifi = findViewById(R.id.btnOpenWifi);
        setEnableState();
        // The listener is called directly, so it must be set before the dialog is shown.
        btnOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEnableListener.onOpenLocation();
            }
        });
        btnOpenWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEnableListener.onOpenWifi();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEnableListener.onCancel();
            }
        });
    }
}
