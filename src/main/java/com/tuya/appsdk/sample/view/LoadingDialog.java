package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Waiting dialog: a spinner with a message. Only the code closes it.
 */
public class LoadingDialog extends Dialog {

    private TextView tvLoadingMsg;
    private String strMsg = "";

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tvLoadingMsg = findViewById(R.id.tvLoadingMsg);
        tvLoadingMsg.setText(strMsg);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the message and shows the dialog; a message set before the first show is applied in
     * onCreate.
     */
    public void showAndMsg(String strMsg) {
        this.strMsg = strMsg;
        if (tvLoadingMsg != null) {
            tvLoadingMsg.setText(strMsg);
        }
        show();
    }
}
