/*
 * Binds a list of PhotoDeviceInfo to slide-menu rows. Each row shows the device name, or the app
 * name when the stored name is empty, plus the MAC string passed through Util.getMAC. Taps on the
 * row, its delete view and its edit view go to OnSelectDevDataListener with the row's current
 * adapter position. The adapter holds the caller's list, not a copy, so the caller must notify the
 * adapter after changing that list.
 */
package com.tuya.appsdk.sample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.PhotoDeviceInfo;
import com.tuya.appsdk.sample.util.Util;

import java.util.ArrayList;

public class DeviceListSlideAdapter extends RecyclerView.Adapter<DeviceListSlideAdapter.SlideViewHolder> {

    private Context mContext;
    private OnSelectDevDataListener onSelectDevDataListener;
    /**
     * The constructor replaces this empty list with the one passed in; a null argument would make
     * getItemCount throw.
     */
    private ArrayList<PhotoDeviceInfo> mList = new ArrayList<>();

    public DeviceListSlideAdapter(Context mContext, ArrayList<PhotoDeviceInfo> data,
                                  OnSelectDevDataListener onSelectDevDataListener) {
        this.mContext = mContext;
        this.onSelectDevDataListener = onSelectDevDataListener;
        this.mList = data;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_slide_menu, parent, false);
        SlideViewHolder holder = new SlideViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder holder, final int position) {
        PhotoDeviceInfo info = mList.get(position);

        // An empty name falls back to the app name; a null name would throw here.
        if (info.getStrName().equals("")) {
            holder.tvName.setText(DemoApplication.getInstance().getString(R.string.app_name));
        } else {
            holder.tvName.setText(info.getStrName());
        }
        holder.tvAddress.setText(Util.getMAC(info.getStrMac()));
        if (position < 1) {
            Glide.with(mContext).load("").placeholder(R.drawable.img_photo_default).into(holder.imgIcon);
        } else if (position >= 1 && position < 3) {
            Glide.with(mContext).load("").placeholder(R.drawable.img_photo_icon).into(holder.imgIcon);
        } else if (position >= 3 && position < 5) {
            Glide.with(mContext).load("").placeholder(R.drawable.img_photo_icon_c).into(holder.imgIcon);
        } else if (position >= 5 && position < 7) {
            Glide.with(mContext).load("").placeholder(R.drawable.img_photo_icon_n).into(holder.imgIcon);
        } else if (position >= 7) {
            Glide.with(mContext).load("").placeholder(R.drawable.img_photo_icon_m).into(holder.imgIcon);
        }
        Glide.with(mContext).load("").placeholder(R.drawable.img_photo_icon_m).into(holder.imgIcon);

        // Holders are recycled, so each listener is attached once per holder. It reads
        // getAdapterPosition when clicked rather than capturing position, so it reports the row
        // currently bound to that holder. That call can return RecyclerView.NO_POSITION (-1) while
        // a removal is pending layout, and the listener must handle that value.
        if (!holder.tvDelete.hasOnClickListeners()) {
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevRemoveListener(holder.getAdapterPosition());
                }
            });
        }

        if (!holder.tvEdit.hasOnClickListeners()) {
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevEditListener(holder.getAdapterPosition());
                }
            });
        }

        if (!holder.rlParent.hasOnClickListeners()) {
            holder.rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated item so that binding does not repeat the lookups.
     * Some ids are resolved through com.gicisky.coolalbum.R and others through the sample R. Each
     * must exist in item_dev_slide_menu, or findViewById returns null and binding fails when the
     * view is used.
     */
    public class SlideViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDelete;
        private TextView tvEdit;
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvState;
        private RelativeLayout rlParent;

        private SlideViewHolder(View itemView) {
            super(itemView);
            tvDelete = (TextView) itemView.findViewById(com.gicisky.coolalbum.R.id.tvDelete);
            tvEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgIcon = (ImageView) itemView.findViewById(com.gicisky.coolalbum.R.id.imgIcon);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
        }
    }

    /**
     * Implemented by the screen that owns the list. Each callback receives the adapter position of
     * the tapped row, which indexes the same list passed to the constructor.
     */
    public interface OnSelectDevDataListener {
        void onSelectDevClick(int iPosition);

        void onSelectDevRemoveListener(int iPosition);

        void onSelectDevEditListener(int iPosition);
    }
}
