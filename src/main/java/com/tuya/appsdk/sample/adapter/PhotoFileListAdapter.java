/*
 * Shows a grid of photo entries, one cell per JpgsBean in the caller's list. Each cell gets a
 * thumbnail, a selection mark, an optional speed label and load-status overlays, all chosen at
 * bind time. The thumbnail bitmap cache and the delete-mode flag are read from the
 * ControlPhotoActivity instance, so a cell reflects whatever that shared state holds when it is
 * bound. setGridLayoutManager must be called before any cell is bound, because binding reads the
 * grid width and span count to size the image. Taps and long presses are reported to the
 * OnSelectDevDataListener by current adapter position.
 */
package com.tuya.appsdk.sample.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.ControlPhotoActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.ResultPhotoList;
import com.tuya.appsdk.sample.util.Util;

import java.util.ArrayList;

public class PhotoFileListAdapter extends RecyclerView.Adapter<PhotoFileListAdapter.SlideViewHolder> {
    /**
     * The constructor replaces this with the caller's list itself rather than a copy, so load
     * state or selection changed on those beans elsewhere shows up once the affected rows are
     * rebound.
     */
    private ArrayList<ResultPhotoList.JpgsBean> mList = new ArrayList<>();
    private Context mContext;

    private GridLayoutManager gridLayoutManager;
    private int iParentWidth = 0;

    private OnSelectDevDataListener onSelectDevDataListener;

    public PhotoFileListAdapter(Context context, final int iParentWidth, ArrayList<ResultPhotoList.JpgsBean> list, OnSelectDevDataListener listener) {
        mContext = context;
        onSelectDevDataListener = listener;
        mList = list;
        this.iParentWidth = iParentWidth;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview_image, parent, false);

        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder slideViewHolder, final int position) {
        ViewGroup.LayoutParams linearParams = slideViewHolder.iv_selected_image.getLayoutParams();
        // Sets the image height to the column width minus padding and left margin counted on both
        // sides, so cells come out roughly square. For example, a width of 1080 over 3 spans gives
        // 360, and a padding of 5 and margin of 5 each subtract 10, giving 340. The layout params
        // must be MarginLayoutParams for the cast to succeed.
        linearParams.height = gridLayoutManager.getWidth()/gridLayoutManager.getSpanCount() - slideViewHolder.iv_selected_image.getPaddingLeft()*2-((ViewGroup.MarginLayoutParams) linearParams).leftMargin*2;

        ResultPhotoList.JpgsBean jpgsBean = mList.get(position);
        String networkPath = jpgsBean.getNetworkPath();
        // A path with no cached bitmap yields null, which falls back to the default image below.
        Bitmap bitmap = ControlPhotoActivity.Companion.getInstance().getImgBitmapCache().get(networkPath);

        // Selection marks are visible only while the activity is in delete-selection mode.
        if(ControlPhotoActivity.Companion.getInstance().getSelDelteState()){
            slideViewHolder.imgSelect.setVisibility(View.VISIBLE);
        }else {
            slideViewHolder.imgSelect.setVisibility(View.GONE);
        }


        // Hidden first so a recycled cell never keeps an earlier item's speed. It is shown again
        // only when the speed setting is on and this item's speed text is non-empty.
        slideViewHolder.tvSpeed.setVisibility(View.GONE);
        if(DemoApplication.isIsShowNetworkSpeed()){
            if(!jpgsBean.getStrSpeed().equalsIgnoreCase("")){
                slideViewHolder.tvSpeed.setVisibility(View.VISIBLE);
                slideViewHolder.tvSpeed.setText(jpgsBean.getStrSpeed());
            }
        }

        if (bitmap == null) {
            slideViewHolder.iv_selected_image.setImageResource(R.drawable.ic_default_image);
        } else {
            slideViewHolder.iv_selected_image.setImageBitmap(bitmap);
        }

        // Each of the four known states sets every overlay. Loading shows the progress text and
        // spinner, failed shows the retry panel, and not-loaded and completed hide all of them.
        // The wait panel is hidden in all four.
        if (jpgsBean.getLoadState() == Util.IMAGE_NOT_LOADED) {
            slideViewHolder.tvImgProgress.setVisibility(View.GONE);
            slideViewHolder.llLoading.setVisibility(View.GONE);
            slideViewHolder.llRetry.setVisibility(View.GONE);
            slideViewHolder.llWait.setVisibility(View.GONE);
        }
        if (jpgsBean.getLoadState() == Util.IMAGE_LOADING) {
            slideViewHolder.tvImgProgress.setVisibility(View.VISIBLE);
            slideViewHolder.llLoading.setVisibility(View.VISIBLE);

            slideViewHolder.tvImgProgress.setText(jpgsBean.getStrProgress());

            slideViewHolder.llRetry.setVisibility(View.GONE);
            slideViewHolder.llWait.setVisibility(View.GONE);
        }
        if (jpgsBean.getLoadState() == Util.IMAGE_LOADING_COMPLETED) {
            slideViewHolder.tvImgProgress.setVisibility(View.GONE);
            slideViewHolder.llLoading.setVisibility(View.GONE);
            slideViewHolder.llRetry.setVisibility(View.GONE);
            slideViewHolder.llWait.setVisibility(View.GONE);
        }
        if (jpgsBean.getLoadState() == Util.IMAGE_LOADING_FAILED) {
            slideViewHolder.tvImgProgress.setVisibility(View.GONE);

            slideViewHolder.llLoading.setVisibility(View.GONE);
            slideViewHolder.llRetry.setVisibility(View.VISIBLE);
            slideViewHolder.llWait.setVisibility(View.GONE);
        }


        // The mark's image is set on every bind, even while hidden, so it is already correct when
        // delete mode turns on.
        if (mList.get(slideViewHolder.getAdapterPosition()).isSelect()) {
            slideViewHolder.imgSelect.setImageResource(R.drawable.img_batch_select_true);
        } else {
            slideViewHolder.imgSelect.setImageResource(R.drawable.img_batch_select_false);
        }
        // The listener is replaced on each bind and looks up the adapter position at tap time, so
        // a row that has moved reports its current index and item.
        slideViewHolder.iv_selected_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectDevDataListener != null) {
                    onSelectDevDataListener.onSelectDevClick(slideViewHolder.getAdapterPosition(), mList.get(slideViewHolder.getAdapterPosition()));
                }
            }
        });

        slideViewHolder.iv_selected_image.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click for the same touch.
                onSelectDevDataListener.onSelectDevClickLong(slideViewHolder.getAdapterPosition());
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_selected_image,imgSelect;
        private TextView tvImgProgress,tvSpeed;
        private LinearLayout llWait,llRetry ,llLoading;

        private SlideViewHolder(View itemView) {
            super(itemView);
            iv_selected_image = (ImageView) itemView.findViewById(R.id.iv_selected_image);
            tvImgProgress = (TextView) itemView.findViewById(R.id.tvImgProgress);
            imgSelect = (ImageView) itemView.findViewById(R.id.imgSelect);

            llWait = (LinearLayout) itemView.findViewById(R.id.llWait);
            llRetry = (LinearLayout) itemView.findViewById(R.id.llRetry);
            llLoading = (LinearLayout) itemView.findViewById(R.id.llLoading);
            tvSpeed = (TextView) itemView.findViewById(R.id.tvSpeed);

        }
    }


    /**
     * A tap passes both the position and its bean, while a long press passes only the position.
     */
    public interface OnSelectDevDataListener {
        void onSelectDevClick(int pPosition, ResultPhotoList.JpgsBean jpgsBean);

        void onSelectDevClickLong(int pPosition);
    }

}
