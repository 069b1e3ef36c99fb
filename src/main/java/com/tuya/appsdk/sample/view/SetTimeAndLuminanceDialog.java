/*
 * Shows a bottom-docked dialog whose single seek bar edits one of two device settings, picked by
 * the constructor flag. initUI sets the bar's range and labels for that mode. Dragging only
 * relabels, while releasing stores the raw progress in sendLuminance and sends it through the
 * HttpDevVolume singleton. On success the new value is written to the static
 * EditDeviceInfoActivity instance, and on failure a toast is shown on the UI thread. mContext is
 * cast to BaseActivity for each request, so the dialog must be built with such an activity.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.EditDeviceInfoActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.http.HttpDevVolume;
import com.tuya.appsdk.sample.http.HttpVolume;

/**
 * One bar serves two settings, chosen by isLuminance. Brightness runs from 1 to 100 percent.
 * Carousel time runs in 5-second steps from 5 to 100 seconds.
 */
public class SetTimeAndLuminanceDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String TAG = "SetTimeAndLuminanceDialog";
    /**
     * Initial value from the caller: a percent in brightness mode, seconds in the other mode.
     */
    private int luminance;
    private String strIP;
    private SeekBar sbLuminance;
    private TextView tvLuminance, tvMax, tvMin;
    /**
     * Raw bar progress, not seconds. In time mode it is multiplied by 5 wherever it is shown or
     * sent.
     */
    private int sendLuminance;
    private boolean isLuminance = false;//true 屏幕亮度 false 轮播时间

    public SetTimeAndLuminanceDialog(Context context, int themeResId, int luminance, String strIP,boolean isLuminance) {
        super(context,themeResId);
        this.mContext = context;
        this.luminance = luminance;
        this.strIP = strIP;
        this.isLuminance = isLuminance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_time_luminance_dialog);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        initUI();
    }

    private void initUI() {

        tvLuminance = findViewById(com.gicisky.coolalbum.R.id.tvLuminance);
        sbLuminance = findViewById(R.id.sbLuminance);
        tvMin = findViewById(R.id.tvMin);
        tvMax = findViewById(R.id.tvMax);
        if (isLuminance){
            tvLuminance.setText(getContext().getString(R.string.pingmu_liangdu)+":"+luminance+"%");
            sbLuminance.setMax(100);
            sbLuminance.setMin(1);
            // In brightness mode progress and percent are the same number.
            sbLuminance.setProgress(luminance);
            tvMin.setText("1%");
            tvMax.setText("100%");
        }else {
            tvLuminance.setText(getContext().getString(R.string.lunbo_shijian)+":"+luminance+"s");
            sbLuminance.setMax(20);
            sbLuminance.setMin(1);
            // A time of 23 s gives progress 4 (shown as 20 s on the next move). Anything under 5 s
            // gives 0, which the bar raises to its minimum of 1, that is 5 s.
            sbLuminance.setProgress(luminance/5);
            tvMin.setText("5s");
            tvMax.setText("100s");
        }

        sbLuminance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the label follows the drag; no request goes out until the touch ends.
                if (isLuminance){
                    tvLuminance.setText(getContext().getString(R.string.pingmu_liangdu)+":"+progress+"%");
                }else {
                    tvLuminance.setText(getContext().getString(R.string.lunbo_shijian)+":"+(progress*5)+"s");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // One request is sent per release, whichever mode is active.
                sendLuminance = seekBar.getProgress();
                if (isLuminance){
                    tvLuminance.setText(getContext().getString(R.string.pingmu_liangdu)+":"+sendLuminance+"%");
                    setScreenBrightness();
                }else {
                    tvLuminance.setText(getContext().getString(R.string.lunbo_shijian)+":"+(sendLuminance*5)+"s");
                    setByTime();
                }

            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    //设置屏幕亮度
    private void setScreenBrightness(){
        // The device gets a 0–255 value, not the percent held in sendLuminance.
        int brightness = percentToBrightness();
        HttpDevVolume.getInstance().setScreenBrightness((BaseActivity) mContext, true, brightness, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object data, String requestTag) {
                // The activity is shown the percent, not the scaled value that was sent.
                EditDeviceInfoActivity.editDeviceInfoActivity.setLuminanceText(""+sendLuminance);
            }

            @Override
            public void onError(int code, String msg) {
                // The request's thread has no Looper and must not be held in one, so the toast is
                // shown from the UI thread.
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DemoApplication.getInstance(), mContext.getString(R.string.pingmu_liangdu)+","+mContext.getString(R.string.shezhi_shibai), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    private int percentToBrightness(){

        // Scales 1–100 percent onto 0–255 with rounding. For example, 50 gives round(127.5) = 128,
        // 1 gives 3, and 100 gives 255.
        return Math.round(sendLuminance*(255F/100F));
    }

    //设置轮播时间
    private void setByTime(){
        // Progress 7 is sent as 35 seconds.
        int seconds = sendLuminance*5;
        HttpDevVolume.getInstance().setByTime((BaseActivity) mContext, true, seconds, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object data, String requestTag) {
                EditDeviceInfoActivity.editDeviceInfoActivity.setByTimeText(""+sendLuminance*5);
            }

            @Override
            public void onError(int code, String msg) {
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast names the setting that failed, so the two error paths stay
                        // distinguishable.
                        Toast.makeText(DemoApplication.getInstance(), mContext.getString(R.string.lunbo_shijian)+","+mContext.getString(R.string.shezhi_shibai), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
