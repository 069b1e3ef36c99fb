package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

/**
 * Asks for the frame's control password. Confirm hands the entered text to
 * PeriodListener.refreshListener, cancel calls cancelListener; both close the dialog.
 */
public class CheckCtrPwdWindowDialog extends Dialog implements View.OnClickListener {

    private EditText edCtrPwd;
    private TextView tvPwdError;
    private PeriodListener periodListener;
    private String strPwd = "";
    private boolean isWrong = false;

    public CheckCtrPwdWindowDialog(Context context, int themeResId, PeriodListener periodListener) {
        super(context, themeResId);
        this.periodListener = periodListener;
    }

    public PeriodListener getPeriodListener() {
        return periodListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_ctr_pwd);
        edCtrPwd = findViewById(R.id.edCtrPwd);
        tvPwdError = findViewById(R.id.tvPwdError);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContent();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Fills in the password and shows the dialog; isWrong shows the hint that the last password
     * was refused.
     */
    public void updateContent(String strPwd, boolean isWrong) {
        this.strPwd = strPwd;
        this.isWrong = isWrong;
        setContent();
        show();
    }

    private void setContent() {
        // Before onCreate the views do not exist yet; onCreate applies the values.
        if (edCtrPwd == null) {
            return;
        }
        edCtrPwd.setText(strPwd);
        edCtrPwd.setSelection(strPwd.length());
        tvPwdError.setVisibility(isWrong ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                periodListener.refreshListener(edCtrPwd.getText().toString());
                dismiss();
                break;
            case R.id.cancel_btn:
                periodListener.cancelListener();
                dismiss();
                break;
        }
    }

    public interface PeriodListener {
        void refreshListener(String strPwd);

        void cancelListener();
    }
}
