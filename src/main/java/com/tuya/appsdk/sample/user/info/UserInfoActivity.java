/*
 * Fills three labels from the user the SDK holds as signed in: the account name, the nickname, and
 * the phone code with a leading plus sign.
 */
package com.tuya.appsdk.sample.user.info;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.appsdk.sample.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * The signed-in user's account details.
 */
public class UserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_info);
        // The user is read once in onCreate, so changes made elsewhere show only when the screen
        // opens again.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        ((TextView) findViewById(R.id.tvUserAccount)).setText("账号：" + user.getUsername());
        ((TextView) findViewById(R.id.tvNickName)).setText("昵称：" + user.getNickName());
        ((TextView) findViewById(R.id.tvPhoneCode)).setText("国家/地区码：+" + user.getPhoneCode());
    }
}
