/*
 * Shows a full-width dialog docked at the bottom of the screen with one seek bar whose steps are
 * 10 seconds each. initUI seeds the bar and its label from the ByTime value given to the
 * constructor. The listener keeps the label in step while the bar moves, and stores the chosen
 * seconds in sendByTime when the user lets go.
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

import com.tuya.appsdk.sample.R;

public class SetByTimeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String TAG = "SetByTimeDialog";
    /**
     * Starting value in seconds, as given by the caller; it is read only in initUI.
     */
    private int ByTime;
    private String strIP;
    private SeekBar sbByTime;
    private TextView tvByTime;
    /**
     * Seconds picked on the last release of the bar, always a multiple of 10.
     */
    private int sendByTime;

    public SetByTimeDialog(Context context, int themeResId, int ByTime, String strIP) {
        super(context,themeResId);
        this.mContext = context;
        this.ByTime = ByTime;
        this.strIP = strIP;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_by_time_dialog);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // The edited layout params only reach the window once they are passed back through
        // setAttributes.
        win.setAttributes(lp);
        initUI();
    }

    private void initUI() {

        tvByTime = findViewById(com.gicisky.coolalbum.R.id.tvLuminance);
        sbByTime = findViewById(R.id.sbByTime);
        // Integer division drops the remainder. For example, 35 gives progress 3, so the label
        // reads 35S until the bar moves and then jumps to 30S.
        sbByTime.setProgress(ByTime/10);
        tvByTime.setText(ByTime+"S");

        sbByTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each progress step is worth 10 seconds, so progress 6 reads 60S.
                tvByTime.setText(progress*10+"S");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                tvByTime.setText((seekBar.getProgress()*10)+"S");
                // The value is recorded only when the drag ends, not on every progress change.
                sendByTime = seekBar.getProgress()*10;
            }
        });


    }

    @Override
    public void onClick(View v) {

    }
}
