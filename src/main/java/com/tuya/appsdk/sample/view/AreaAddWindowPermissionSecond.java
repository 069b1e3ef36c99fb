package com.tuya.appsdk.sample.view;

import android.content.Context;

import com.tuya.appsdk.sample.R;

/**
 * Asks once more after the policy was refused. An empty content keeps the layout's text.
 */
public class AreaAddWindowPermissionSecond extends AreaAddWindowPermission {

    public AreaAddWindowPermissionSecond(Context context, int themeResId, String strTitle,
                                         AreaAddWindowPermission.PeriodListener listener,
                                         String strContent, boolean isToast, String strCancel, String strConfirm) {
        super(context, themeResId, strTitle, listener, strContent, isToast, strCancel, strConfirm);
        layoutResId = R.layout.window_area_add_permission_second;
    }
}
