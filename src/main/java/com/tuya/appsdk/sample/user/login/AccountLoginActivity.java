/*
 * A login screen. It prefills the fields from shared preferences, requires a non-empty account and
 * password after trimming, and logs in through HttpVolume. On success it stores the account,
 * blanks the stored password, opens MainActivity and finishes, so back does not return here. On
 * failure it shows the returned message. Register and forgot-password both open
 * AccountRegisterActivity with request code 1, the latter with a "forgetPSW" extra.
 */
package com.tuya.appsdk.sample.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.MainActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.user.register.AccountRegisterActivity;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {
    //登录账号
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        TextView tvLogin = findViewById(R.id.tvLogin);
        TextView tvRegister = findViewById(R.id.tvRegister);
        TextView tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);

        // Logout clears only the password, so the account stays filled in.
        etAccount.setText(DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_ACCOUNT"));
        // This reads whatever password is stored, which after any successful login here is the
        // empty string.
        etPassword.setText(DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PWD"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                login();
                break;
            case R.id.tvRegister:
                // Request code 1 is the code onActivityResult matches on.
                startActivityForResult(new Intent(this, AccountRegisterActivity.class), 1);
                break;
            case R.id.tvForgetPwd:
                startActivityForResult(new Intent(this, AccountRegisterActivity.class).putExtra("forgetPSW", "forgetPSW"), 1);
                break;
        }
    }

    /**
     * 注册或修改密码后带回的账号填入输入框
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent fills the account box. A returned
        // intent without a strAccount extra empties the box.
        if (requestCode == 1 && data != null) {
            etAccount.setText(data.getStringExtra("strAccount"));
        }
    }

    private void login() {
        // Both values are trimmed, so spaces alone count as empty and surrounding spaces are never
        // sent.
        String strAccount = etAccount.getText().toString().trim();
        String strPwd = etPassword.getText().toString().trim();
        // The account is checked first, so with both fields empty only the account prompt appears.
        if (strAccount.equals("")) {
            showToast(getString(R.string.qing_shuru_zhanghao));
            return;
        }
        if (strPwd.equals("")) {
            showToast(getString(R.string.qing_shuru_mima));
            return;
        }
        HttpVolume.getInstance().loginUserInfo(AccountLoginActivity.this, strAccount, strPwd, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int requestCode, Object result, String msg) {
                // The account is kept for the login form. The password is not stored in plain
                // text, and one stored before is cleared.
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_ACCOUNT", strAccount);
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PWD", "");
                startActivity(new Intent(AccountLoginActivity.this, MainActivity.class));
                // finish removes the login screen from the back stack once MainActivity is
                // started.
                finish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                showToast(msg);
            }
        }, mHandler);
    }
}
