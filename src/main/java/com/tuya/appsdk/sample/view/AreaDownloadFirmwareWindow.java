/*
 * Firmware-offer dialog that shows version and size strings prepared by the caller and reports the
 * user's choice through PeriodListener.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Offers the newest firmware, showing its version and size. Confirm starts the upgrade.
 */
public class AreaDownloadFirmwareWindow extends Dialog implements View.OnClickListener {

    private PeriodListener listener;
    private String strVersion;
    private String strSize;

    public AreaDownloadFirmwareWindow(Context context, int themeResId, String strVersion, String strSize, PeriodListener listener) {
        super(context, themeResId);
        this.strVersion = strVersion;
        this.strSize = strSize;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_download_firmware);

        TextView tvVersion = findViewById(R.id.tvVersion);
        // Each line is a localized label, a colon and the raw value, so size "2MB" shows as
        // "<label>:2MB"; no unit is added.
        tvVersion.setText(getContext().getString(R.string.zuixin_banben) + ":" + strVersion);
        TextView tvSize = findViewById(R.id.tvSize);
        tvSize.setText(getContext().getString(R.string.gujian_daxiao) + ":" + strSize);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // Not cancelable, so the back key does nothing and each close by the user goes through one
        // of the two callbacks below.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The listener runs before dismiss, while the dialog is still showing.
                listener.refreshListener();
                dismiss();
                break;
            case R.id.cancel_btn:
                listener.cancelListener();
                dismiss();
                break;
        }
    }

    public interface PeriodListener {
        public void refreshListener();

        public void cancelListener();
    }
}
