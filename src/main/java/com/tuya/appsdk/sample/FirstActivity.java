/*
 * Launch gate: half a second after creation it either shows a privacy-policy dialog (when the
 * stored IS_FIRST_POLICY flag is 0) or goes straight to the permission check. Declining that
 * dialog opens a second one, and either answer there stores the flag (0 or 1) before running the
 * check. The check starts PermissionsActivity for missing permissions only when the policy was
 * accepted; otherwise it opens ControlPhotoActivity directly. A non-denied result from
 * PermissionsActivity then opens ControlPhotoActivity once, guarded by isCheckLogin, and this
 * activity finishes.
 */
package com.tuya.appsdk.sample;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tuya.appsdk.sample.util.StatusBarUtil;
import com.tuya.appsdk.sample.view.AreaAddWindowPermission;
import com.tuya.appsdk.sample.view.AreaAddWindowPermissionSecond;

import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends Activity {

    Handler mHandler;
    private final String TAG = "FirstActivity";

    /**
     * In-memory copy of the stored flag. The dialogs write only to SharedPreferences, so
     * checkPermission reads the stored value again rather than trusting this field.
     */
    private int IS_FIRST_POLICY = 0;//0 否 1是

    private boolean isRecheckPermission = false;
    /**
     * lacksPermissions returns false only when all six are granted. The same array is handed to
     * PermissionsActivity, so it requests exactly what was checked.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储权限用到保存图片到相册
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Shared by the PermissionsActivity launch and the all-files settings screen, so
     * onActivityResult cannot tell which one returned.
     */
    private static final int REQUEST_CODE = 0;

    private PermissionsChecker mPermissionsChecker;
    /**
     * Starts true, so the first non-denied activity result navigates. It is cleared at that point,
     * which keeps later results from starting ControlPhotoActivity a second time.
     */
    private boolean isCheckLogin = true;

    public FirstActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //设置从状态栏透明
        StatusBarUtil.setTransparent(this);

        mPermissionsChecker = new PermissionsChecker(this);
        IS_FIRST_POLICY = DemoApplication.getInstance().getIntegerBySharedPreferences("IS_FIRST_POLICY");

        // TimerTask runs on the Timer's own background thread, so the dialog work is posted back
        // with runOnUiThread; dialogs must be created and shown on the UI thread.
        Timer mytimer = new Timer();
        mytimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (IS_FIRST_POLICY == 0) {
                            AreaAddWindowPermission policyDialog = new AreaAddWindowPermission(
                                    FirstActivity.this, R.style.dialog_style,FirstActivity.this.getString(R.string.shouci_yuedu),
                                    new AreaAddWindowPermission.PeriodListener() {
                                        @Override
                                        public void cancelListener() {
                                            // Declining is not final: a second dialog asks again
                                            // before anything is stored.
                                            onSecondInquiry();
                                        }

                                        @Override
                                        public void refreshListener() {
                                            DemoApplication.getInstance().saveIntegerBySharedPreferences("IS_FIRST_POLICY", 1);
                                            checkPermission();
                                        }
                                    },
                                    "", false,
                                    FirstActivity.this.getString(R.string.ju_jue),
                                    FirstActivity.this.getString(R.string.tong_yi));
                            policyDialog.show();

                        } else {
                            checkPermission();
                        }
                    }
                });
            }
        }, 500);

    }

    private void requestmanageexternalstorage_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Log.e(TAG, "Android VERSION  R OR ABOVE，HAVE MANAGE_EXTERNAL_STORAGE GRANTED!");
                gotoNextActivity();
            } else {
                isCheckLogin=true;
                Log.e(TAG, "Android VERSION  R OR ABOVE，NO MANAGE_EXTERNAL_STORAGE GRANTED!");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // onActivityResult applies the same resultCode check to this return.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    private void onSecondInquiry() {
        AreaAddWindowPermissionSecond secondPolicyDialog = new AreaAddWindowPermissionSecond(
                FirstActivity.this, R.style.dialog_style,FirstActivity.this.getString(R.string.erci_xunwen),
                new AreaAddWindowPermission.PeriodListener() {
                    @Override
                    public void cancelListener() {
                        // A second refusal stores 0, so checkPermission skips the permission
                        // request and the app opens without asking.
                        DemoApplication.getInstance().saveIntegerBySharedPreferences("IS_FIRST_POLICY", 0);
                        checkPermission();
                    }

                    @Override
                    public void refreshListener() {
                        DemoApplication.getInstance().saveIntegerBySharedPreferences("IS_FIRST_POLICY", 1);
                        checkPermission();
                    }
                },"",false,
                FirstActivity.this.getString(R.string.ju_jue),
                FirstActivity.this.getString(R.string.tong_yi));
        secondPolicyDialog.show();

    }

    private void checkPermission() {
        // Re-read because the dialog callbacks have just updated the stored value; the field set
        // in onCreate may still hold 0 after the user accepted.
        IS_FIRST_POLICY = DemoApplication.getInstance().getIntegerBySharedPreferences("IS_FIRST_POLICY");
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {//有权限没有通过，需要申请
            // Example: if the policy was accepted (1) and the camera permission is denied,
            // PermissionsActivity is started; with the policy refused (0) and the same denial, the
            // app goes straight to the next screen.
            if (IS_FIRST_POLICY != 0) {
                startPermissionsActivity();
            } else {//未同意隐私政策，直接进入下一页
                gotoNextActivity();
            }
        } else {//说明权限都已经通过，可以做你想做的事情去
            gotoNextActivity();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isRecheckPermission) {
            isRecheckPermission = false;
            checkPermission();
        }
    }


    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PERMISSIONS_DENIED for REQUEST_CODE is treated as missing permissions: show a toast and
        // close the app.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {//用户从权限设置页回来了，还没给完全部权限，程序退出
            Toast.makeText(this, FirstActivity.this.getString(R.string.queshao_quanxian), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if(isCheckLogin){
                isCheckLogin=false;
                gotoNextActivity();
            }
        }
    }


    /**
     * finish() removes this screen from the back stack, so pressing back in ControlPhotoActivity
     * does not return to the policy flow.
     */
    private void gotoNextActivity() {
        Intent intent = new Intent(FirstActivity.this, ControlPhotoActivity.class);
        startActivity(intent);
        finish();
    }






}
