/*
 * Inflates the home section and fills its label with the current home's name. The context and
 * label are kept so that refresh can update the label later, but only after render has run.
 */
package com.tuya.appsdk.sample.home.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.resource.HomeModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Shows the name of the current home.
 */
public class HomeFuncWidget {

    private Context mContext;
    private TextView tvCurrentHomeName;

    public View render(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_view_func, null, false);
        tvCurrentHomeName = view.findViewById(R.id.tvCurrentHomeName);
        refresh();
        return view;
    }

    public void refresh() {
        long homeId = HomeModel.INSTANCE.getCurrentHome(mContext);
        // The name comes from the SDK's home bean for the id that HomeModel returns.
        tvCurrentHomeName.setText("当前家庭：" + TuyaHomeSdk.getDataInstance().getHomeBean(homeId).getName());
    }
}
