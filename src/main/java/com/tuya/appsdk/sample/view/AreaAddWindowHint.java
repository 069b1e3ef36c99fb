/*
 * Confirm-or-cancel message dialog whose texts can be changed at any time. Each setter stores its
 * value in a field and writes the view only if onCreate has already found it. onCreate then
 * replays every stored value, so callers may configure the dialog before or after the first show.
 * The listener is optional and can be swapped with setPeriodListener.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Message dialog with confirm and cancel buttons. Texts set before the first show are applied in
 * onCreate; later calls update the views directly. In toast mode only confirm is shown.
 */
public class AreaAddWindowHint extends Dialog implements View.OnClickListener {

    private TextView confirmBtn;
    private TextView cancelBtn;
    private TextView tvTitle;
    private TextView tvContent;
    private PeriodListener listener;
    private String strTitle = "";
    private String strContent = "";
    /**
     * The label fields start empty so onCreate can compare them with equals without a null check.
     */
    private String strCancel = "";
    private String strConfirm = "";
    private boolean isToast = false;

    public AreaAddWindowHint(Context context, int themeResId, String title, PeriodListener listener, String content) {
        super(context, themeResId);
        this.strTitle = title;
        this.listener = listener;
        this.strContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_area_add_hint);

        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // These calls run after the views are found, so this time they reach the views; before
        // findViewById they would only store the values.
        updateTitle(strTitle);
        updateContent(strContent);
        // With isToast true the cancel button is GONE. Confirm is then the only way for the user
        // to close the dialog, since the back key and outside touches are disabled below.
        setShowTost(isToast);
        // An empty label keeps the layout's default text.
        if (!strCancel.equals("")) {
            setCancelText(strCancel);
        }
        if (!strConfirm.equals("")) {
            setConfirmText(strConfirm);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // A null listener is allowed; the dialog then just closes.
                if (listener != null) {
                    // The callback gets the current content text, including any change made
                    // through updateContent.
                    listener.refreshListener(strContent);
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.cancelListener();
                }
                dismiss();
                break;
        }
    }

    public void updateTitle(String strTitle) {
        this.strTitle = strTitle;
        if (tvTitle != null) {
            tvTitle.setText(strTitle);
        }
    }

    public void updateContent(String strContent) {
        this.strContent = strContent;
        if (tvContent != null) {
            tvContent.setText(strContent);
        }
    }

    public void setShowTost(boolean isToast) {
        this.isToast = isToast;
        if (cancelBtn != null) {
            cancelBtn.setVisibility(isToast ? View.GONE : View.VISIBLE);
        }
    }

    public void setCancelText(String strCancel) {
        this.strCancel = strCancel;
        if (cancelBtn != null) {
            cancelBtn.setText(strCancel);
        }
    }

    public void setConfirmText(String strConfirm) {
        this.strConfirm = strConfirm;
        if (confirmBtn != null) {
            confirmBtn.setText(strConfirm);
        }
    }

    public void setPeriodListener(PeriodListener listener) {
        this.listener = listener;
    }

    public interface PeriodListener {
        public void refreshListener(String str);

        public void cancelListener();
    }
}
