/*
 * Shows one row per SharedUserInfoBean with its user name, mobile number and icon, the icon loaded
 * through Glide. Each row has two actions: the delete text reports a removal request, and the rest
 * of the row reports a selection. Both report only the row's current adapter position.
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
import com.tuya.appsdk.sample.R;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SharedListSlideAdapter extends RecyclerView.Adapter<SharedListSlideAdapter.SlideViewHolder> {
    /**
     * The constructor replaces this with the caller's list reference, so rows follow that list's
     * contents once the adapter is notified of changes.
     */
    private List<SharedUserInfoBean> mList = new ArrayList<>();
    private Context mContext;

    private OnSelectDevDataListener onSelectDevDataListener;

    public SharedListSlideAdapter(Context context, List<SharedUserInfoBean> list, OnSelectDevDataListener listener) {
        mContext = context;
        onSelectDevDataListener = listener;
        mList = list;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_slide_menu, parent, false);


        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder slideViewHolder, final int position) {

        SharedUserInfoBean sharedUser = mList.get(position);

        slideViewHolder.tvName.setText(sharedUser.getUserName());
        slideViewHolder.tvAddress.setText(sharedUser.getMobile());
         String url  =  sharedUser.getIconUrl();
        // Glide ties the request to mContext's lifecycle and shows the placeholder until the load
        // completes. This keeps a recycled row from showing the previous user's icon in the
        // meantime.
        Glide.with(mContext).load(url).placeholder(R.drawable.img_photo_default).into(slideViewHolder.imgIcon);

        // Listeners are attached once per holder and read the adapter position on each tap, so
        // reusing the holder for another row needs no new handlers.
        if (!slideViewHolder.tvDelete.hasOnClickListeners()) {
            slideViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the delete text reaches the remove callback; taps elsewhere on the row
                    // go to onSelectDevClick below.
                    onSelectDevDataListener.onSelectDevRemoveListener(slideViewHolder.getAdapterPosition());
                }
            });
        }
        if (!slideViewHolder.rlParent.hasOnClickListeners()) {
            slideViewHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        private TextView tvName,tvAddress,tvDelete;
        private ImageView imgIcon;

        private RelativeLayout rlParent;

        private SlideViewHolder(View itemView) {
            super(itemView);
            tvDelete = (TextView) itemView.findViewById(com.gicisky.coolalbum.R.id.tvDelete);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgIcon = (ImageView) itemView.findViewById(com.gicisky.coolalbum.R.id.imgIcon);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
        }
    }


    /**
     * Both callbacks receive only a position, which the caller resolves against the list it passed
     * in.
     */
    public interface OnSelectDevDataListener {
        void onSelectDevClick(int pPosition);

        void onSelectDevRemoveListener(int pPosition);
    }

}
