/*
 * Password-editing dialog that opens with the current password and the cursor at its end. It
 * checks only that the new text is not empty before passing it on. Cancel closes without any
 * callback, and since the dialog is not cancelable the back key does nothing.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.appsdk.sample.R;

/**
 * Dialog that edits the control password, starting from the current one. Confirm rejects an empty
 * password and stays open; only a non-empty one reaches PeriodListener.
 */
public class AreaChangePWDWindow extends Dialog implements View.OnClickListener {

    /**
     * Kept for the toast shown on an empty password.
     */
    private Context context;
    private PeriodListener listener;
    private String title;
    private String strPassword;
    private EditText edPassword;

    public AreaChangePWDWindow(Context context, int themeResId, String title, PeriodListener listener, String strPassword) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.listener = listener;
        this.strPassword = strPassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_change_pwd);

        TextView titleTv = findViewById(R.id.dialog_title);
        titleTv.setText(title);
        edPassword = findViewById(R.id.edPassword);
        edPassword.setText(strPassword);
        // strPassword must not be null; the cursor lands after its last character.
        edPassword.setSelection(strPassword.length());
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                String strNewPassword = edPassword.getText().toString();
                // Only the exact empty string is refused; " " passes and reaches the listener
                // unchanged.
                if (strNewPassword.equals("")) {
                    Toast.makeText(context, context.getString(R.string.mima_bu_kong), Toast.LENGTH_SHORT).show();
                } else {
                    listener.refreshListener(strNewPassword);
                    dismiss();
                }
                break;
            case R.id.cancel_btn:
                // No listener call is made, so the caller learns of a cancel only by not receiving
                // refreshListener.
                dismiss();
                break;
        }
    }

    public interface PeriodListener {
        public void refreshListener(String strNewPassword);
    }
}
