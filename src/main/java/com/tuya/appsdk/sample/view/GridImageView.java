/*
 * Lays out a list of photo entries as a grid of square ItemImageView tiles, three per row, sized
 * from a screen width the caller supplies. initData stores the list, the width and the click
 * listener, then calls updateUI. updateUI discards all children and rebuilds the grid, placing
 * each tile by absolute margins inside this RelativeLayout. A click on a tile reports its position
 * in the list and its entry through OnClickImageListener.
 */
package com.tuya.appsdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.ResultPhotoList;

import java.util.ArrayList;
import java.util.HashMap;

public class GridImageView extends RelativeLayout {
    private ArrayList<ResultPhotoList.JpgsBean> photoFileInfo;
    /**
     * Maps each entry's local path to its tile; it is cleared and refilled on every rebuild, so
     * duplicate paths keep only the last tile.
     */
    private HashMap<String, ItemImageView> hashMap = new HashMap<>();
    private int iScreenWidth;
    /**
     * Tiles per row, used for both the row count and the tile width.
     */
    private int iEveryRowNum = 3;


    private Context mContext;
    private OnClickImageListener onClickImageListener;

    /**
     * Receives the clicked tile's index in the list given to initData, together with that entry.
     */
    public interface OnClickImageListener {
        void onSelectImageListener(int iNumberByAll,
                                   ResultPhotoList.JpgsBean photo);
    }

    public GridImageView(Context context) {
        this(context, null);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_grid_image, this,
                true);
        initView();
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_grid_image, this,
                true);
        initView();
    }

    private RelativeLayout rlParent;

    private void initView() {
        rlParent = findViewById(R.id.rlParent);
        rlParent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * 添加集合和手机屏幕宽度
     *
     * @param photoFileInfo：集合
     * @param iScreenWidth：屏幕宽度
     */
    public void initData(
            ArrayList<ResultPhotoList.JpgsBean> photoFileInfo,
            int iScreenWidth, OnClickImageListener onClickImageListener) {
        this.photoFileInfo = photoFileInfo;
        this.iScreenWidth = iScreenWidth;
        this.onClickImageListener = onClickImageListener;
        updateUI();

    }

    /**
     * initData must have run first, because the list is read with no null check; an empty list
     * builds no tiles.
     */
    public void updateUI() {
        hashMap.clear();
        // 移除所有控件，重新加上
        removeAllViews();
        int iSelectCount = photoFileInfo.size();
        int iRowCount;
        // Ceiling division: 7 entries give 7 / 3 = 2 full rows plus one, so 3 rows.
        if (iSelectCount % iEveryRowNum == 0) {
            iRowCount = iSelectCount / iEveryRowNum;
        } else {
            iRowCount = iSelectCount / iEveryRowNum + 1;
        }
        // Three tiles plus two 10-pixel gaps fill the width; 1080 gives (1080 - 20) / 3 = 353, and
        // integer division drops the remainder.
        int iItemWidth = (iScreenWidth - (iEveryRowNum - 1) * 10) / iEveryRowNum;

        int iEveryRowCount;
        for (int i = 0; i < iRowCount; i++) {
            final int iRowTop = i * iItemWidth + i * 10;
            iEveryRowCount = iEveryRowNum;
            // Only the last row may hold fewer tiles: 7 entries leave 7 % 3 = 1 tile there.
            if (i == iRowCount - 1 && iSelectCount % iEveryRowCount > 0) {
                iEveryRowCount = iSelectCount % iEveryRowNum;
            }
            for (int j = 0; j < iEveryRowCount; j++) {
                final int iNumberByAll = i * iEveryRowNum + j;	//用来获取photoFileInfo对应的序列
                LayoutParams mLayoutParams = new LayoutParams(iItemWidth, iItemWidth);
                // Tiles are placed by margins alone: with width 353, row 2, column 1 sits at left
                // 363 and top 726.
                mLayoutParams.leftMargin = j * iItemWidth + j * 10;
                mLayoutParams.topMargin = iRowTop;
                ItemImageView mItemImageView = new ItemImageView(mContext);
                mItemImageView.setLayoutParams(mLayoutParams);
                mItemImageView.initData(photoFileInfo.get(iNumberByAll).getNetworkPath());
                mItemImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The captured index and the current list are read at click time.
                        onClickImageListener.onSelectImageListener(iNumberByAll,
                                photoFileInfo.get(iNumberByAll));
                    }
                });
                addView(mItemImageView);

                String strPath = photoFileInfo.get(iNumberByAll).getPath();
                hashMap.put(strPath, mItemImageView);
            }
        }
    }

}
