/*
 * Policy dialog with accept and refuse buttons, whose layout comes from the protected layoutResId
 * field. onCreate reads that field at first show, so a subclass constructor that reassigns it
 * after super() gets its own layout with the same view wiring. All texts are applied once in
 * onCreate.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * First privacy-policy dialog; refuse and accept go to PeriodListener. An empty content keeps the
 * layout's policy text.
 */
public class AreaAddWindowPermission extends Dialog implements View.OnClickListener {

    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * Read only in onCreate, so it may be changed at any time before the first show.
     */
    protected int layoutResId = R.layout.window_area_add_permission;
    private PeriodListener listener;
    private String strTitle;
    private String strContent;
    private boolean isToast;
    private String strCancel;
    private String strConfirm;

    public AreaAddWindowPermission(Context context, int themeResId, String strTitle, PeriodListener listener,
                                   String strContent, boolean isToast, String strCancel, String strConfirm) {
        super(context, themeResId);
        this.strTitle = strTitle;
        this.listener = listener;
        this.strContent = strContent;
        this.isToast = isToast;
        this.strCancel = strCancel;
        this.strConfirm = strConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(strTitle);
        // strContent must not be null, since equals is called on it.
        if (!strContent.equals("")) {
            TextView tvContent = findViewById(R.id.tvContent);
            tvContent.setText(strContent);
        }
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn.setText(strConfirm);
        cancelBtn.setText(strCancel);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // With isToast the refuse button disappears, and only accept can close the dialog.
        if (isToast) {
            cancelBtn.setVisibility(View.GONE);
        }
        // Only the buttons close it: the policy has to be accepted or refused.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The dialog is dismissed before the listener runs, so the callback starts with
                // this dialog already dismissed.
                dismiss();
                listener.refreshListener();
                break;
            case R.id.cancel_btn:
                dismiss();
                listener.cancelListener();
                break;
        }
    }

    public interface PeriodListener {
        public void refreshListener();

        public void cancelListener();
    }
}
