/*
 * Progress dialog whose text shows one of two stages; showWaitDownload and showWaitSync each set
 * the text and show the dialog in one call. The chosen string resource is stored, so a call made
 * before first creation still takes effect when onCreate builds the view.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Shows the stage of a running upgrade. The back key closes it, and every close, from the user
 * or from code, is reported to PeriodListener.
 */
public class AreaUpFirmwareingWindow extends Dialog {

    private PeriodListener listener;
    private TextView tvState;
    private int iStateRes = R.string.zhengzai_xiazai_gujian;

    public AreaUpFirmwareingWindow(Context context, int themeResId, PeriodListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_up_firmwareing);

        tvState = findViewById(R.id.tvState);
        tvState.setText(iStateRes);
        setCanceledOnTouchOutside(false);
        // A back-key cancel also ends in dismiss, so this listener covers the user's close paths
        // as well as dismiss calls from code.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissListener();
            }
        });
    }

    public void showWaitDownload() {
        showState(R.string.zhengzai_xiazai_gujian);
    }

    public void showWaitSync() {
        showState(R.string.zhengzai_tongbu_gujian);
    }

    private void showState(int iStateRes) {
        this.iStateRes = iStateRes;
        if (tvState != null) {
            tvState.setText(iStateRes);
        }
        // Calling show while the dialog is already visible keeps it up, so switching stages
        // updates the text in place.
        show();
    }

    public interface PeriodListener {
        public void onDismissListener();
    }
}
