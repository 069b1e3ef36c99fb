/*
 * Builds a control screen for one device, identified by the "deviceId" intent extra. The screen
 * has buttons that factory-reset or remove the device, plus one row for each data point in the
 * device's schema. onCreate gets the device from TuyaHomeSdk in two forms: an ITuyaDevice handle
 * used to send commands, and a cached DeviceBean that supplies the name, the current dp values and
 * the mesh details. Each schema entry is matched to a row widget by its data type and schema type.
 * For sig mesh devices, the mesh variant of the widget is used instead of the one that takes the
 * device handle.
 */
package com.tuya.appsdk.sample.device.mgt.control.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.DpFaultItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh.MeshDpBooleanItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh.MeshDpCharTypeItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh.MeshDpEnumItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.mesh.MeshDpIntegerItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpBooleanItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpCharTypeItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpEnumItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpIntegerItem;
import com.tuya.appsdk.sample.device.mgt.control.dpItem.normal.DpRawTypeItem;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collection;
import java.util.Map;

public class DeviceMgtControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_mgt_activity_control);
        Toolbar toolbar = findViewById(R.id.topAppBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.group_control);
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout llDp = findViewById(R.id.llDp);

        // The device list adapter sets this extra when a row is tapped; it is null if the activity
        // is started without it.
        final String deviceId = getIntent().getStringExtra("deviceId");
        final ITuyaDevice mDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        // The bean comes from the SDK's local data cache, so the device must already be known
        // there, because deviceBean.getName() below needs a non-null bean.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);

        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only after the SDK reports success; on error it stays open and
                // shows the callback's error text in a long toast.
                mDevice.resetFactory(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Toast.makeText(DeviceMgtControlActivity.this, "Activate error-->" + error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same callback shape as reset: finish on success, or a long toast with
                // the error text on failure.
                mDevice.removeDevice(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Toast.makeText(DeviceMgtControlActivity.this, "Activate error-->" + error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
            }
        });
        TextView tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceName.setText(deviceBean.getName());
        // Rows are added in the iteration order of the schema map's values, so their order on
        // screen follows that map rather than the dp ids.
        Map<String, SchemaBean> schemaMap = TuyaHomeSdk.getDataInstance().getSchema(deviceId);
        Collection<SchemaBean> schemaBeanList = schemaMap.values();
        for (SchemaBean schemaBean : schemaBeanList) {
            // The current value is looked up in the bean's dp map by the schema's dp id; a dp with
            // no cached value yields null here.
            Object dpValue = deviceBean.getDps().get(schemaBean.getId());
            // Only schema entries of the OBJ and RAW data types produce rows; entries of any other
            // data type are skipped.
            if (schemaBean.type.equals(DataTypeEnum.OBJ.getType())) {
                switch (schemaBean.getSchemaType()) {
                    // Bool值
                    case "bool":
                        // mesh单控
                        if (deviceBean.isSigMesh()) {
                            // The cast assumes the cached value is a Boolean, and a null value
                            // passes through as null. Mesh rows get the mesh id, node id and
                            // category instead of the device handle.
                            llDp.addView(new MeshDpBooleanItem(this, null, 0, schemaBean, (Boolean) dpValue, deviceBean.getMeshId(), false, deviceBean.getNodeId(), deviceBean.getCategory()));
                        } else {
                            llDp.addView(new DpBooleanItem(this, schemaBean, (Boolean) dpValue, mDevice));
                        }
                        break;
                    // Int值
                    case "value":
                        // mesh单控
                        if (deviceBean.isSigMesh()) {
                            // The cast assumes the cached value is an Integer; a dp with no value
                            // reaches the row as null.
                            llDp.addView(new MeshDpIntegerItem(this, null, 0, schemaBean, (Integer) dpValue, deviceBean.getMeshId(), false, deviceBean.getNodeId(), deviceBean.getCategory()));
                        } else {
                            llDp.addView(new DpIntegerItem(this, schemaBean, (Integer) dpValue, mDevice));
                        }
                        break;
                    // 枚举型 string
                    case "enum":
                        // mesh单控
                        if (deviceBean.isSigMesh()) {
                            // String.valueOf turns a missing value into the text "null" rather
                            // than failing, so an enum dp with no cached value shows as "null".
                            llDp.addView(new MeshDpEnumItem(this, null, 0, schemaBean, String.valueOf(dpValue), deviceBean.getMeshId(), false, deviceBean.getNodeId(), deviceBean.getCategory()));
                        } else {
                            llDp.addView(new DpEnumItem(this, schemaBean, String.valueOf(dpValue), mDevice));
                        }
                        break;

                    // Bitmap值
                    case "bitmap":
                        // Bitmap dps use a single row type for mesh and non-mesh devices alike,
                        // and that row receives only the schema and the value as text, with no
                        // device handle.
                        llDp.addView(new DpFaultItem(this, schemaBean, String.valueOf(dpValue)));
                        break;

                    // 字符串mesh和普通控制分开处理
                    case "string":
                        // mesh单控
                        if (deviceBean.isSigMesh()) {
                            // Unlike enum, the string value is cast rather than converted, so a
                            // missing value reaches the row as null, not as "null".
                            llDp.addView(new MeshDpCharTypeItem(this, null, 0, schemaBean, (String) dpValue, deviceBean.getMeshId(), false, deviceBean.getNodeId(), deviceBean.getCategory()));
                        } else {
                            llDp.addView(new DpCharTypeItem(this, schemaBean, (String) dpValue, mDevice));
                        }
                        break;
                    // Schema types other than these five add no row.
                    default:
                        break;
                }
            } else if (schemaBean.type.equals(DataTypeEnum.RAW.getType())) {
                // A missing raw value is replaced by the text "null" so that toString() on the
                // next line cannot throw.
                if (dpValue == null) dpValue = "null";
                llDp.addView(new DpRawTypeItem(this, schemaBean, dpValue.toString(), mDevice));
            }
        }
    }

}
