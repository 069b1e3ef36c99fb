/*
 * Shows a message dialog with a title, a body and confirm and cancel buttons. setMsgAndShow stores
 * the texts, the listener and the isToast flag before calling show. The first show runs onCreate,
 * which reads those fields; on later calls the views are updated directly. Each button notifies
 * the listener if one is set and then dismisses the dialog.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;

public class AreaAddWindowNetworkConfig extends Dialog implements View.OnClickListener {

    private TextView confirmBtn;
    private TextView cancelBtn;
    private TextView tvTitle;
    private TextView tvContent;
    private Context context;
    private PeriodListener listener;
    private String strTitle = "";
    private String strContent = "";
    private String strCancel = "";
    private String strConfirm = "";
    /**
     * When true, the cancel button is hidden and only confirm remains.
     */
    private boolean isToast = false;


    public AreaAddWindowNetworkConfig(Context context) {
        super(context);
        this.context = context;
    }

    public AreaAddWindowNetworkConfig(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_network_config);

        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        tvTitle = findViewById(com.gicisky.coolalbum.R.id.tvTitle);
        tvTitle.setText(strTitle);
        tvContent = findViewById(R.id.tvContent);
        tvContent.setText(strContent);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        if(isToast){
            cancelBtn.setVisibility(View.GONE);
        }else{
            cancelBtn.setVisibility(View.VISIBLE);
        }
        // An empty string keeps the button label from the layout. A later setMsgAndShow call,
        // however, sets both labels without this check.
        if(!strCancel.equalsIgnoreCase("")){
            cancelBtn.setText(strCancel);
        }
        if(!strConfirm.equalsIgnoreCase("")){
            confirmBtn.setText(strConfirm);
        }
        // Neither the back key nor a touch outside the dialog closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Neither constructor sets a listener; only setMsgAndShow does, so it may be null.
                if(listener!=null){
                    listener.refreshListener();
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                if(listener!=null){
                    listener.cancelListener();
                }
                dismiss();
                break;
        }
    }

    public void setMsgAndShow(String strTitle, String strContent, PeriodListener listener, boolean isToast, String strCancel, String strConfirm) {
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.listener = listener;
        this.isToast = isToast;
        this.strCancel = strCancel;
        this.strConfirm = strConfirm;
        if(tvTitle!=null){
            tvTitle.setText(strTitle);
        }
        if(tvContent!=null){
            tvContent.setText(strContent);
        }
        // The views are looked up together in onCreate, so a non-null cancelBtn also means
        // confirmBtn exists.
        if(cancelBtn!=null){
            cancelBtn.setText(strCancel);
            confirmBtn.setText(strConfirm);

            if(isToast){
                cancelBtn.setVisibility(View.GONE);
            }else{
                cancelBtn.setVisibility(View.VISIBLE);
            }
        }
        // show is called last so that onCreate, on the first display, reads the values just
        // stored.
        show();
    }

    public interface PeriodListener {
        public void refreshListener();
        public void cancelListener();
    }


}
