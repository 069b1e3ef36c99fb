/*
 * Lets a user create an email account, or reset its password when the screen is started with a
 * forgetPSW extra, through HttpVolume calls. onCreate binds the views and initData picks the mode,
 * builds the resend countdown and watches the three inputs. requestAuthCode asks for an emailed
 * code and starts the countdown when it succeeds. registerAndChangePSW sends account, password and
 * code, and in register mode it chains into autoLogin. The region picker answers through
 * onActivityResult. The mode, the region and the countdown state live in fields that these steps
 * share.
 */
package com.tuya.appsdk.sample.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.MainActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.ServerInfoActivity;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.view.AreaSelectActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public class AccountRegisterActivity extends BaseActivity implements View.OnClickListener {
    //注册账号
    private String TAG = "AccountRegisterActivity";
    private final String emailRegex = "^([a-z0-9A-Z]+[-|.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";//正则表达式 用于判断邮箱格式
    private final Pattern emailPattern = Pattern.compile(emailRegex);
    private ImageView imgBack;
    private ImageView imgCheckPwd;        //控制密码显示和隐藏的图标
    private TextView tvTitle;
    private LinearLayout llSelectRegion;
    private TextView tvSelectRegion;
    /**
     * Holds the forgetPSW extra. Only null versus non-null is ever tested: non-null selects
     * password reset, null selects registration.
     */
    private String forgetPSW;
    private String region = "";
    /**
     * Default code shown next to the region name until the picker returns another. It is only used
     * for that label.
     */
    private String regionCode = "86";
    private TextView tvGetAuthCode;
    private ImageView imgRegister;
    private RelativeLayout rlRegister;      //注册账号button
    private Handler countdownHandler;                //获取验证码计时器
    private Runnable countdownRunnable;              //在计时器中执行
    private EditText etAccount;             //注册账号输入框
    private EditText etPassword;            //注册密码输入框
    private EditText etVerificationCode;         //获取验证码输入框
    /**
     * Seconds left before a new code may be requested. The countdown runnable lowers it and puts
     * it back to 59 when it finishes.
     */
    private int time = 59;
    private LinearLayout llSelectProtocolPolicy;
    private TextView tvRegister;
    private CheckBox cbSureServer;
    private TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);
        imgBack = (ImageView) findViewById(com.gicisky.coolalbum.R.id.imgBack);
        imgCheckPwd = (ImageView) findViewById(R.id.imgCheckPwd);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(com.tuya.appsdk.sample.user.R.id.tvTitle);
        llSelectRegion = (LinearLayout) findViewById(R.id.llSelectRegion);
        llSelectRegion.setOnClickListener(this);
        tvSelectRegion = (TextView) findViewById(R.id.tvSelectRegion);
        region = getString(R.string.zhongguo_dalu);
        tvSelectRegion.setText(region +"(+"+regionCode+")");
        etAccount = (EditText) findViewById(R.id.etAccount);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        tvGetAuthCode = (TextView) findViewById(R.id.tvGetAuthCode);
        tvGetAuthCode.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.etPassword);
        rlRegister = (RelativeLayout) findViewById(R.id.rlRegister);
        rlRegister.setOnClickListener(this);
        imgRegister = (ImageView) findViewById(R.id.imgRegister);
        imgRegister.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        llSelectProtocolPolicy = (LinearLayout) findViewById(R.id.llSelectProtocolPolicy);
        cbSureServer = (CheckBox) findViewById(R.id.cbSureServer);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        tvProtocol.setOnClickListener(this);

        // The tag records whether the password is visible, starting as hidden. The listener reads
        // it back through toString, so it must always be set to a Boolean.
        imgCheckPwd.setTag(false);
        imgCheckPwd.setOnClickListener(new View.OnClickListener() {  //控制密码显示和隐藏
            @Override
            public void onClick(View view) {
                // Tag true means the password is visible. This branch masks it again, and the
                // other branch shows the plain text with the open-eye icon.
                if (Boolean.valueOf(imgCheckPwd.getTag().toString()) == true) {
                    imgCheckPwd.setTag(false);
                    imgCheckPwd.setImageResource(R.drawable.img_close_eyes);      //设置close_eyes为图片img_check
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    imgCheckPwd.setTag(true);
                    imgCheckPwd.setImageResource(R.drawable.img_eyes);  //设置eyes为图片img_check
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        initData();
    }

    private void initData() {

        /*
         * 判断是注册界面还是修改密码界面
         * 传入forgetPSW时为修改密码界面
         * */
        forgetPSW = getIntent().getStringExtra("forgetPSW");
        // Reset mode: the title, hint and button text change, and the consent checkbox is
        // pre-checked and its row hidden so the user cannot see or untick it.
        if (forgetPSW != null) {
            Log.e(TAG, "这是通过点击忘记密码进来的");
            tvTitle.setText(getString(R.string.wangji_mima));
            etPassword.setHint(getString(R.string.xin_mima));
            tvRegister.setText(getString(R.string.xiugai_mima));
            cbSureServer.setChecked(true);
            llSelectProtocolPolicy.setVisibility(View.GONE);
        }

        //下划线点击用户协议
        tvProtocol.setText(Html.fromHtml("<u>"+getString(R.string.yonghu_xieyi)+"</u>"));

        //计时器
        countdownHandler = new Handler();
        // Each run shows the current value, lowers it and reposts itself for one second later.
        // Traced: the first run shows 59s and leaves 58. The run that shows 0s leaves -1, and that
        // same run restores the label, so the user sees 59s down to 1s. The button is usable again
        // about 59 seconds after the first run.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                tvGetAuthCode.setText(getString(R.string.haisheng) + "(" + time + "s)");
                tvGetAuthCode.setClickable(false);
                tvGetAuthCode.setBackground(getDrawable(R.drawable.btn_border_grey));
                tvGetAuthCode.setTextColor(ContextCompat.getColor(getMContext(), R.color.color_transparent_hui));
                time--;
                ///循环调用
                countdownHandler.postDelayed(countdownRunnable, 1000);
                //判断是否剩余时间为0
                if (time < 0) {
                    // The check comes after the repost on purpose: removeCallbacks here cancels
                    // the run that was just queued. Without it the countdown would keep going
                    // below zero.
                    tvGetAuthCode.setText(getString(R.string.huoqu_yanzheng_ma));
                    //停止一段时间任务
                    countdownHandler.removeCallbacks(countdownRunnable);
                    tvGetAuthCode.setClickable(true);
                    tvGetAuthCode.setBackground(getDrawable(R.drawable.btn_border_blue));
                    tvGetAuthCode.setTextColor(ContextCompat.getColor(getMContext(), com.tuya.appsdk.sample.user.R.color.colorPrimary));
                    // Resetting here lets the next successful code request start again from 59.
                    time = 59;
                }
            }
        };
        // The register image shows its active drawable only while all three fields are non-empty.
        // The text is not trimmed here, so a field holding only spaces counts as filled, even
        // though registerAndChangePSW later trims the account and password.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etAccount.getText().toString().equals("")
                        || etPassword.getText().toString().equals("")
                        || etVerificationCode.getText().toString().equals("")) {
                    imgRegister.setImageResource(R.drawable.btn_no_login);
                } else {
                    imgRegister.setImageResource(R.drawable.item_selector_shadow);
                }
            }
        });
        // The same check sits on each of the three fields, so editing any one of them refreshes
        // the image.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etAccount.getText().toString().equals("")
                        || etPassword.getText().toString().equals("")
                        || etVerificationCode.getText().toString().equals("")) {
                    imgRegister.setImageResource(R.drawable.btn_no_login);
                } else {
                    imgRegister.setImageResource(R.drawable.item_selector_shadow);
                }
            }
        });

        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etAccount.getText().toString().equals("")
                        || etPassword.getText().toString().equals("")
                        || etVerificationCode.getText().toString().equals("")) {
                    imgRegister.setImageResource(R.drawable.btn_no_login);
                } else {
                    imgRegister.setImageResource(R.drawable.item_selector_shadow);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The password eye has its own listener and is not handled here. Registration starts only
        // from imgRegister.
        switch (v.getId()) {
            case com.gicisky.coolalbum.R.id.imgBack:
                finish();
                break;
            case R.id.llSelectRegion:
                getSelectRegion();
                break;
            case R.id.tvGetAuthCode:
                requestAuthCode();
                break;
            case R.id.imgRegister:
                registerAndChangePSW();
                break;
            case R.id.tvProtocol:
                toPolicy();
                break;
        }

    }

    /**
     * 选择区域
     */
    private void getSelectRegion(){
        // Request code 1 has to match the check in onActivityResult, or the chosen region is never
        // applied.
        startActivityForResult(new Intent(this, AreaSelectActivity.class),1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the previous region and code in
        // place.
        if (requestCode==1){
            if (resultCode != RESULT_OK){
                return;
            }
            if (data == null){
                return;
            }
            region = data.getStringExtra("name");
            regionCode = data.getStringExtra("code");
            tvSelectRegion.setText(region + "(+"+regionCode+")");
        }
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode() {
        String strAccount = etAccount.getText().toString().trim();//获取注册账号
        // An empty account returns without any message. An account that fails the pattern gets the
        // toast further down.
        if (strAccount.equalsIgnoreCase("")) {
            return;
        } else {
            if (emailPattern.matcher(strAccount).matches()) {
                // The scene tells the code service whether the code is for a new account or for a
                // password change, following forgetPSW.
                String useScenesType = "register";
                if (forgetPSW != null) {
                    useScenesType = "updatePwd";
                }
                // Only a zh locale leaves this empty; any other language sends "english". For
                // example, a French device sends "english".
                String language = "";
                Locale locale = mContext.getApplicationContext().getResources().getConfiguration().locale;
                String localeLanguage = locale.getLanguage();
                if (!localeLanguage.equalsIgnoreCase("zh")) {
                    language = "english";
                }
                HttpVolume.getInstance().getSmsCode(AccountRegisterActivity.this,
                        strAccount,
                        useScenesType,
                        "email",language,
                        new HttpVolume.HttpHelperCallBack() {
                    @Override
                    public void onSuccess(int requestCode, Object result, String msg) {
                        Toast.makeText(AccountRegisterActivity.this, getString(R.string.yanzheng_ma_chenggong), Toast.LENGTH_LONG).show();
                        //执行计时器
                        countdownHandler.post(countdownRunnable);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        Toast.makeText(AccountRegisterActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                });
            } else {
                showToast(getString(R.string.zhengque_youxiang));
                return;
            }

        }

    }

    /**
     * 协议政策
     */
    private void toPolicy() {
        startActivity(new Intent(AccountRegisterActivity.this, ServerInfoActivity.class));
    }

    /**
     * 注册（修改密码）
     */
    private void registerAndChangePSW() {
        String strAccount = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The code is not trimmed, unlike the account and password, so a space typed in it is sent
        // to the server.
        String code = etVerificationCode.getText().toString();
        // Any empty field makes the tap do nothing, with no message.
        if (strAccount.equalsIgnoreCase("") || password.equalsIgnoreCase("") || code.equalsIgnoreCase("")) {
            return;
        }
        if (emailPattern.matcher(strAccount).matches()) {
            //修改密码
            if (forgetPSW != null) {
                HttpVolume.getInstance().updateAppUserPwdToCode(AccountRegisterActivity.this,
                        strAccount,
                        password,
                        code,
                        "email",
                        new HttpVolume.HttpHelperCallBack() {
                            @Override
                            public void onSuccess(int requestCode, Object result, String msg) {
                                showToast(getString(R.string.xiugai_mima_chenggong));
                                Intent intent = new Intent();
                                // The account goes back to the caller so it can fill in the login
                                // form.
                                intent.putExtra("strAccount", strAccount);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                showToast(msg);
                            }
                        }, mHandler);
            } else { //注册账号

                // In register mode the consent box must be ticked before anything is sent;
                // otherwise only a toast appears.
                if (cbSureServer.isChecked() == true) {
                    HttpVolume.getInstance().registerUserInfoToCode(AccountRegisterActivity.this,
                            strAccount,
                            password,
                            code,
                            "email",

                            new HttpVolume.HttpHelperCallBack() {
                        @Override
                        public void onSuccess(int requestCode, Object result, String msg) {
                            showToast(getString(R.string.zhanghao_zhuce_chenggong));
                            // Login reuses the account and password from the form, so the new user
                            // lands in the app without typing them again.
                            autoLogin();      //注册成功直接执行登录接口,将账号和密码传过去登录
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            showToast(msg);
                        }
                    });
                } else {
                    Toast.makeText(AccountRegisterActivity.this, getString(R.string.yuedu_xieyi), Toast.LENGTH_LONG).show();
                }

            }
        } else {
            showToast(getString(R.string.zhengque_youxiang));
            return;
        }

    }

    /**
     * 注册时的账号密码直接登录到首页
     */
    private void autoLogin() {
        // The fields are read again when registration answers. An edit made while the request was
        // in flight would therefore be used for the login.
        String strAccount = etAccount.getText().toString().trim();
        String strPwd = etPassword.getText().toString().trim();
        HttpVolume.getInstance().loginUserInfo(AccountRegisterActivity.this, strAccount, strPwd, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int requestCode, Object result, String msg) {
                // The account is kept for the login form. The password is not stored in plain
                // text, and one stored before is cleared.
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_ACCOUNT",strAccount);
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PWD","");
                Intent intent = new Intent();
                // The account is returned with RESULT_OK as well, before the main screen opens.
                intent.putExtra("strAccount", strAccount);
                setResult(RESULT_OK, intent);
                finish();
                // finish only schedules the close, so this activity can still start MainActivity
                // afterwards.
                startActivity(new Intent(AccountRegisterActivity.this, MainActivity.class));

            }

            @Override
            public void onError(int errorCode, String msg) {
                Toast.makeText(AccountRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("strAccount", strAccount);
                // A failed login after a successful registration returns -999, which differs from
                // both RESULT_OK and RESULT_CANCELED, along with the account, so the caller can
                // tell this case apart.
                setResult(-999, intent);
                finish();

            }
        }, mHandler);
    }

    // The code countdown reposts itself, so it is stopped with the screen.
    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
