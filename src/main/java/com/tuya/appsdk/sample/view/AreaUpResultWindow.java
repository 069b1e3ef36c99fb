/*
 * Result dialog built once from the text passed to the constructor; the text cannot change later.
 * Outside touches are ignored, so each close by the user reaches exactly one of the two callbacks.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Shows the result of an upgrade. Confirm goes to refreshListener with the text, the back key to
 * cancelListener.
 */
public class AreaUpResultWindow extends Dialog {

    private PeriodListener listener;
    private String strResult;

    public AreaUpResultWindow(Context context, int themeResId, String strResult, PeriodListener listener) {
        super(context, themeResId);
        this.strResult = strResult;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_up_result);

        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setText(strResult);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and gets the same text that is displayed.
                listener.refreshListener(strResult);
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        // dismiss from the confirm button does not fire this listener, so the two callbacks never
        // both run for one close.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.cancelListener();
            }
        });
    }

    public interface PeriodListener {
        public void refreshListener(String strResult);

        public void cancelListener();
    }
}
