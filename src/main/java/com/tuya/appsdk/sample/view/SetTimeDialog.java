/*
 * Shows a bottom-docked dialog with hour and minute pickers that edits either the start time or
 * the over time, as chosen by the start flag. initUI fills the pickers with zero-padded lists and
 * preselects the side being edited. Pressing save parses the pickers into that side's hour and
 * minute and sets its enabled flag to 1. It then hands both times, with the time zone and
 * timestamp from Util, to the static EditDeviceInfoActivity instance. The side not being edited is
 * passed on exactly as the constructor received it.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tuya.appsdk.sample.EditDeviceInfoActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SetTimeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String TAG = "SetTimeDialog";
    private PickerView pickerStartH, pickerStartM;
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    private TextView tvSave;
    /**
     * Enabled flags are ints. saveTime sets only the edited side to 1, and the other keeps its
     * constructor value.
     */
    private int startHour, startMinute, startEnabled, overEnabled;
    private int overHour, overMinute;
    private boolean start;
    private String strIP;

    public SetTimeDialog(Context context, int themeResId, int startHour, int startMinute, int startEnabled, int overHour, int overMinute, int overEnabled, String strIP, boolean start) {
        super(context,themeResId);
        this.mContext = context;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.startEnabled = startEnabled;
        this.overEnabled = overEnabled;
        this.overHour = overHour;
        this.overMinute = overMinute;
        this.strIP = strIP;
        this.start = start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_time_dialog);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        initUI();
    }

    private void initUI() {

        // Entry i holds the two-digit text of i ("00" to "23"), so list position and hour value
        // match; the minute list does the same for "00" to "59".
        for (int i = 0; i < 24; i++) {
            hourList.add(i < 10 ? "0"+i : ""+i);
        }

        for (int i = 0; i < 60; i++) {
            minuteList.add(i < 10 ? "0"+i : i +"");
        }

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        pickerStartH = findViewById(R.id.pickerStartH);
        pickerStartH.setData(hourList);
        pickerStartM = findViewById(R.id.pickerStartM);
        pickerStartM.setData(minuteList);
        // The same two pickers serve both sides; only the preselected values differ.
        if (start){
            pickerStartH.setSelected(startHour);
            pickerStartM.setSelected(startMinute);
        }else {
            pickerStartH.setSelected(overHour);
            pickerStartM.setSelected(overMinute);
        }

    }

    @Override
    public void onClick(View v) {
        // tvSave is the only view given this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.tvSave:
                saveTime();
                break;
        }
    }

    private void saveTime(){

        if (start){
            // parseInt reads the zero-padded picker text, so "07" becomes 7.
            startHour = Integer.parseInt(pickerStartH.getNowSelectValue());
            startMinute = Integer.parseInt(pickerStartM.getNowSelectValue());
            startEnabled = 1;
        }else {
            overHour = Integer.parseInt(pickerStartH.getNowSelectValue());
            overMinute = Integer.parseInt(pickerStartM.getNowSelectValue());
            overEnabled = 1;
        }

        Log.e(TAG, "saveTime: 时区="+Util.getTimeZone()+"时间戳="+ Util.getTimestamp()+"开机使能="+startEnabled+"关机使能="+overEnabled+"开机时间="+ Util.getTime(startHour,startMinute)+"关机时间="+ Util.getTime(overHour,overMinute));
        // Both times are always sent, even though only one of them was edited in this dialog.
        EditDeviceInfoActivity.editDeviceInfoActivity.getTimeAndSetTime(false,Util.getTimeZone(), Util.getTimestamp(),startEnabled,overEnabled, Util.getTime(startHour,startMinute), Util.getTime(overHour,overMinute));
    }
}
