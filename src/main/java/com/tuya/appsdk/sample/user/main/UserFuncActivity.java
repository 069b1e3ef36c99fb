/*
 * Routes the user at launch: a logged-in user goes straight to MainActivity, and anyone else gets
 * the entry layout with register and login buttons and the app version label. After that setup,
 * onCreate also opens the account login screen and closes itself. onClick sends each of the two
 * buttons to its own screen.
 */
package com.tuya.appsdk.sample.user.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.appsdk.sample.MainActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.user.login.AccountLoginActivity;
import com.tuya.appsdk.sample.user.register.AccountRegisterActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * User Function entry page
 */
public class UserFuncActivity extends AppCompatActivity implements  View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Determine if the user is logged in.
        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            // A logged-in user skips the whole entry page. The return keeps any layout or
            // listeners from being set up on an activity that is already finishing.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.user_activity_func);

        Button btnRegister = findViewById(R.id.btnRegister);
        Button btnLogin = findViewById(R.id.btnLogin);

        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        try {
            // Flag 0 asks only for this package's basic info, which is enough for versionName. If
            // the lookup fails, the error is only printed and the label keeps its layout text.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView tvAppVersion = findViewById(R.id.tvAppVersion);
            tvAppVersion.setText(String.format(getString(R.string.app_version_tips), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This runs on every launch that was not logged in, right after the page is set up.
        startActivity(new Intent(UserFuncActivity.this, AccountLoginActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The view id picks the target screen. The entry page stays open under it.
        if (v.getId() == R.id.btnRegister) {
            startActivity(new Intent(UserFuncActivity.this, AccountRegisterActivity.class));
        } else if (v.getId() == R.id.btnLogin) {
          startActivity(new Intent(UserFuncActivity.this, AccountLoginActivity.class));

        }
    }


}
