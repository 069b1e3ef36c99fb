/*
 * Lists scanned device address strings as rows, each labelled with the string formatted by
 * Util.getMAC. Tapping the add icon or anywhere else on the row sends the same callback with the
 * row's current adapter position, and the callback receives no address, only that index.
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

import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.util.Util;

import java.util.ArrayList;

public class ScanDeviceListAdapter extends RecyclerView.Adapter<ScanDeviceListAdapter.SlideViewHolder> {
    /**
     * The constructor swaps this for the caller's list reference, so rows are drawn from, and
     * positions index into, that same list.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private Context mContext;

    private OnSelectDevDataListener onSelectDevDataListener;

    public ScanDeviceListAdapter(Context context, ArrayList<String> list, OnSelectDevDataListener listener) {
        mContext = context;
        onSelectDevDataListener = listener;
        mList = list;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_dev, parent, false);


        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder slideViewHolder, final int position) {
        String mac = mList.get(position);

        slideViewHolder.tvName.setText(Util.getMAC(mac));

        // Each listener is attached only once per holder. Because it reads the adapter position at
        // tap time, it stays correct when the holder is recycled for another row, and rebinding
        // creates no new listener objects.
        if (!slideViewHolder.imgAdd.hasOnClickListeners()) {
            slideViewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevClick(slideViewHolder.getAdapterPosition());
                }
            });
        }
        if (!slideViewHolder.rlParent.hasOnClickListeners()) {
            slideViewHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row and the add icon report identically, so either target selects
                    // the same device.
                    onSelectDevDataListener.onSelectDevClick(slideViewHolder.getAdapterPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAdd, imgIcon;
        private TextView tvName;

        private RelativeLayout rlParent;

        private SlideViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgAdd = (ImageView) itemView.findViewById(com.gicisky.coolalbum.R.id.imgAdd);
            imgIcon = (ImageView) itemView.findViewById(com.gicisky.coolalbum.R.id.imgIcon);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
        }
    }


    public interface OnSelectDevDataListener {
        /**
         * The position refers to the caller's list as last bound to the adapter.
         */
        void onSelectDevClick(int pPosition);
    }

}
