/*
 * Shows the main sample menu: a header with links to another screen, user info and logout, and a
 * list filled by three function widgets rendered into llFunc. Logout goes through the SDK user
 * instance; on success, local home data is cleared and the app restarts at the user screen in a
 * fresh task. The home widget is kept in a field so that onResume can refresh it.
 */
package com.tuya.appsdk.sample.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.appsdk.sample.MainActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.device.config.main.DeviceConfigFuncWidget;
import com.tuya.appsdk.sample.device.mgt.main.DeviceMgtFuncWidget;
import com.tuya.appsdk.sample.home.main.HomeFuncWidget;
import com.tuya.appsdk.sample.resource.HomeModel;
import com.tuya.appsdk.sample.user.info.UserInfoActivity;
import com.tuya.appsdk.sample.user.main.UserFuncActivity;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public final class MainSampleListActivity extends AppCompatActivity {

    public HomeFuncWidget homeFuncWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_sample_list);
        // tvTitle and tvLogout are looked up through a different R class than the layout and the
        // other views, so those ids must exist in that package's resources.
        findViewById(com.gicisky.coolalbum.R.id.tvTitle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainSampleListActivity.this.startActivity(new Intent(MainSampleListActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.tvUserInfo).setOnClickListener(v -> startActivity(new Intent(this, UserInfoActivity.class)));
        findViewById(com.gicisky.coolalbum.R.id.tvLogout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {

                    @Override
                    public void onSuccess() {
                        // Local home data is cleared only in the success callback; on error it is
                        // kept and only the message is shown.
                        HomeModel.INSTANCE.clear(MainSampleListActivity.this);
                        Intent intent = new Intent(MainSampleListActivity.this, UserFuncActivity.class);
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                        // task, including this one, so Back cannot return here after logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainSampleListActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        Toast.makeText(MainSampleListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        LinearLayout llFunc = (LinearLayout) findViewById(R.id.llFunc);
        homeFuncWidget = new HomeFuncWidget();
        // Views are added in this order, which sets their top-to-bottom order in llFunc; only the
        // home widget instance is kept, and the other two are used once.
        llFunc.addView(homeFuncWidget.render(this));
        llFunc.addView(new DeviceConfigFuncWidget().render(this));
        llFunc.addView(new DeviceMgtFuncWidget().render(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before onResume, so homeFuncWidget is already set here; it
        // refreshes on first display and on every return to this screen.
        this.homeFuncWidget.refresh();
    }
}
