/*
 * Feeds a RecyclerView of devices, showing each device's name and online state, and opens a screen
 * for the tapped device. setData stores both the list and a mode number. The click listener built
 * in onCreateViewHolder reads that mode at click time to pick the target activity. In every case
 * that starts an activity, the device id travels as the "deviceId" extra.
 */
package com.tuya.appsdk.sample.device.mgt.list.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.device.mgt.R;
import com.tuya.appsdk.sample.device.mgt.control.activity.DeviceMgtControlActivity;
import com.tuya.appsdk.sample.device.mgt.list.activity.DeviceSubZigbeeActivity;
import com.tuya.smart.android.demo.camera.CameraUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

public final class DeviceMgtAdapter extends RecyclerView.Adapter<DeviceMgtAdapter.ViewHolder> {
    /**
     * The mode is set by setData. Modes 1 and 3 open the control screen and mode 2 opens the
     * sub-Zigbee screen. Any other value starts nothing, unless the camera check handles the tap
     * first.
     */
    int type;

    public final ArrayList<DeviceBean> getData() {
        return this.data;
    }

    /**
     * Replaces the list reference and the mode without notifying the adapter, so the caller must
     * trigger the refresh. devices must be non-null, because getItemCount reads its size.
     */
    public final void setData(ArrayList<DeviceBean> devices, int type) {
        this.data = devices;
        this.type = type;
    }

    public DeviceMgtAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_mgt_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener is set once per holder and reads the position when clicked, so it follows
        // whichever device the recycled holder is bound to at that moment.
        viewHolder.itemView.setOnClickListener(v -> {
            // When CameraUtils.ipcProcess returns true, the tap counts as handled and no activity
            // is started here.
            if (CameraUtils.ipcProcess(v.getContext(), getData().get(viewHolder.getAdapterPosition()).getDevId())) {
                return;
            }
            Intent intent;
            switch (type) {
                case 1: {
                    intent = new Intent(v.getContext(), DeviceMgtControlActivity.class);
                    intent.putExtra("deviceId", getData().get(viewHolder.getAdapterPosition()).getDevId());
                    v.getContext().startActivity(intent);
                    break;
                }
                case 2: {
                    intent = new Intent(v.getContext(), DeviceSubZigbeeActivity.class);
                    intent.putExtra("deviceId", getData().get(viewHolder.getAdapterPosition()).getDevId());
                    v.getContext().startActivity(intent);
                    break;
                }
                case 3: {
                    intent = new Intent(v.getContext(), DeviceMgtControlActivity.class);
                    intent.putExtra("deviceId", getData().get(viewHolder.getAdapterPosition()).getDevId());
                    v.getContext().startActivity(intent);
                    break;
                }
            }
        });
        return viewHolder;
    }

    public void onBindViewHolder(DeviceMgtAdapter.ViewHolder holder, int position) {
        DeviceBean deviceBean = data.get(position);
        holder.tvDeviceName.setText(deviceBean.name);
        // The status text is picked from the bean's online flag, choosing between the online and
        // offline string resources.
        holder.tvStatus.setText(holder.itemView.getContext().getString(deviceBean.getIsOnline() ? R.string.device_mgt_online : R.string.device_mgt_offline));
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Starts as an empty list, so the adapter reports zero rows until setData supplies devices.
     */
    public ArrayList<DeviceBean> data = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDeviceName;
        private final TextView tvStatus;

        public ViewHolder(View view) {
            super(view);
            this.tvDeviceName = view.findViewById(R.id.tvDeviceName);
            this.tvStatus = view.findViewById(R.id.tvDeviceStatus);
        }

    }
}
