/*
 * Name-entry dialog whose views are built in onCreate, on first show, from the values captured by
 * the constructor. The buttons and the back key report to the caller through PeriodListener, and
 * the caller decides what an entered name means.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Dialog that asks for a name, filled with a default. Confirm hands the text to
 * PeriodListener.refreshListener and closes unless the text is empty (the listener refuses an
 * empty name). Cancel, and the back key when the dialog is cancelable, call closeListener.
 */
public class AreaAddWindow extends Dialog implements View.OnClickListener {

    private EditText areaNameEt;
    private PeriodListener listener;
    private String title;
    private String defaultName;
    private boolean isCancelable;

    public AreaAddWindow(Context context, int themeResId, String title, PeriodListener listener, String name, boolean isCancelable) {
        super(context, themeResId);
        this.title = title;
        this.listener = listener;
        this.defaultName = name;
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_area_add);

        TextView titleTv = findViewById(R.id.dialog_title);
        titleTv.setText(title);
        areaNameEt = findViewById(R.id.areaName);
        areaNameEt.setText(defaultName);
        // defaultName must not be null, or length() throws here.
        areaNameEt.setSelection(defaultName.length());// 将光标移至文字末尾
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        setCancelable(isCancelable);
        // Touches outside never close the dialog, so for the user only the buttons and, when
        // allowed, the back key close it.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.closeListener();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                String strName = areaNameEt.getText().toString();
                // The listener hears every confirm, empty text included. With empty text the
                // dialog stays open so the user can try again.
                listener.refreshListener(strName);
                if (!strName.equals("")) {
                    dismiss();
                }
                break;
            case R.id.cancel_btn:
                // dismiss does not fire the OnCancelListener, so closeListener runs exactly once
                // for this button.
                listener.closeListener();
                dismiss();
                break;
        }
    }

    public interface PeriodListener {
        void refreshListener(String strNewName);

        void closeListener();
    }
}
