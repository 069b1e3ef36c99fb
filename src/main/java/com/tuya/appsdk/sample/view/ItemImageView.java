/*
 * A single grid tile that inflates item_gridview_image and shows an image fetched by Glide from a
 * URL, with a default placeholder while it loads. The URL is also kept in a hidden text view.
 */
package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tuya.appsdk.sample.R;

public class ItemImageView extends RelativeLayout {

    private ImageView imgIcon;
    private TextView tvImageUrl;
    private String strImageUrl;

    private Context mContext;

    public ItemImageView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_gridview_image, this,
                true);
        initView();
    }

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_gridview_image, this,
                true);
        initView();
    }

    private void initView() {
        tvImageUrl = findViewById(R.id.tvImgUrl);
        imgIcon = findViewById(R.id.iv_selected_image);
        tvImageUrl.setVisibility(GONE);
        tvImageUrl.setText(strImageUrl);
        // This runs during construction, before initData, so the URL is still null here; the real
        // load starts in initData.
        Glide.with(mContext).load(strImageUrl).placeholder(R.drawable.ic_default_image)
                .into(imgIcon);
    }

    /**
     * Each call replaces the URL and starts a new Glide load into the same image view.
     */
    public void initData(String strImageUrl) {
        this.strImageUrl = strImageUrl;
        if (tvImageUrl != null) {
            tvImageUrl.setText(this.strImageUrl);
            Glide.with(mContext).load(this.strImageUrl).placeholder(R.drawable.ic_default_image)
                    .into(imgIcon);
        }
    }

}
