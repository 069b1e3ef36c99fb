/*
 * Shows the chosen images in a three-column grid inside a window-level dialog (bottom by default)
 * and uploads each queued image as three generated files, one after another. updateImagesDialog
 * fills mSelectImages and shows the dialog. The Next button, or a tap on one image, puts images in
 * mWillUploadImages. uploadNextFiles takes the head of that queue and finds its three paths, then
 * startUploadFile sends file 0, 1 and 2 in turn; each callback is posted to mHandler and moves the
 * chain on. A failed jpg is deleted on the device and kept in mFailRetryImages for a retry. When
 * the queue empties with no failures left, the listener hears onUploadSuccess and the dialog
 * closes.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.ControlPhotoActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.adapter.ReviewSelectImagesAdapter;
import com.tuya.appsdk.sample.http.HttpDevVolume;
import com.tuya.appsdk.sample.http.HttpUtil;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.select.model.Image;
import com.tuya.appsdk.sample.util.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewSelectImageDialog extends Dialog {
    private Context mContext;
    /**
     * Every upload and delete callback is posted through this handler, so the lists, iUploadIndex
     * and the views are changed only on the handler's thread. Only the (Context, Handler)
     * constructor sets it and mContext; the other two constructors leave both null.
     */
    private Handler mHandler;
    private static final int DEFAULT_CONTENT_LAYOUT = R.layout.layout_dialog_default;
    /**
     * Any value of 0 or below means unset, so getContentLayoutId returns DEFAULT_CONTENT_LAYOUT;
     * for example -1 and 0 both give the default layout.
     */
    private int mContentLayoutId = -1;
    /**
     * 对话框摆放位置
     */
    private int mGravity = Gravity.BOTTOM;

    /**
     * 对话框四边是否使用圆角
     */
    private boolean mUseRadius = true;

    /**
     * 使用者自己置顶的整个window的宽度
     */
    private int mWindowWidth = -1;

    /**
     * 使用者自己置顶的整个window的高度
     */
    private int mWindowHeight = -1;

    private View mContentLayout;

    private EditText editTextName;

    private RecyclerView mSelectedImageRv;
    private TextView tvCancel;
    private TextView btnNext;

    private String strName;

    public ReviewSelectImagesAdapter mAdapter;
    /**
     * Backing list of the grid, shared by reference with mAdapter. It holds the chosen images and,
     * while there are fewer than the allowed count, one trailing Image with a null path that acts
     * as the add slot.
     */
    public ArrayList<Image> mSelectImages = new ArrayList<>();
    /**
     * Upload queue in first-in, first-out order. The head, get(0), is the image now being sent;
     * every callback reads the head and removes it once that image is finished, failed or skipped.
     */
    public ArrayList<Image> mWillUploadImages = new ArrayList<>();
    /**
     * Maps an original image path to its three generated paths. Any entry left when the queue
     * empties keeps the dialog open, and a later retry reuses the stored paths instead of
     * generating them again. An entry can hold null when generation failed.
     */
    public HashMap<String, String[]> mFailRetryImages = new HashMap<>();
    private boolean retransmission = false;
    private boolean isBetaModel = false;//是否beta模式，用来决定上传完成后是否删除生成的文件
    /**
     * True from the start of an upload batch until the queue empties or the user confirms the
     * cancel; onCancelDialog reads it to choose between closing and asking.
     */
    private boolean isFileUploading = false;
    /**
     * Generated paths of the head image, replaced by uploadNextFiles for each image;
     * startUploadFile and the callbacks index into it with iUploadIndex.
     */
    String[] nowWillUploadFilePath = new String[3];
    private ReviewSelectImageListener reviewSelectImageListener;
    private TextView tvNetWorkSpeed;
    private LinearLayout llAutoFill;
    private TextView tvAutoFillValue;
    private SeekBar seebBarAutoFill;
    private String TAG = "ReviewSelectImageDialog";
    private AreaAddWindowHint areaAddWindowHint;


    /**
     * Index of the file now in flight. The success callback moves it from 0 to 1 to 2, and the
     * error callback branches on it to tell a jpg failure from a png failure.
     */
    private int iUploadIndex = 0;//0：水平  1：垂直 2：png，uploadNextFiles 每次从0开始

    public ReviewSelectImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This is the constructor the rest of the class relies on, since onCreate and the upload
     * callbacks use mContext and mHandler.
     */
    public ReviewSelectImageDialog(Context context, Handler mHandler) {
        super(context);
        this.mContext = context;
        this.mHandler = mHandler;
    }

    protected ReviewSelectImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private int getContentLayoutId() {
        return mContentLayoutId <= 0 ? DEFAULT_CONTENT_LAYOUT : mContentLayoutId;
    }

    protected void setContentLayout(int layoutId) {
        mContentLayoutId = layoutId;
    }

    /**
     * 设置内容布局
     *
     * @param view 内容布局View
     */
    protected void setContentLayout(View view) {
        mContentLayout = view;
    }

    /**
     * 设置对话框弹出位置
     *
     * @param gravity 对话框摆放位置 {@link Gravity#TOP } or {@link Gravity#BOTTOM}
     */
    protected void setWindowGravity(int gravity) {
        mGravity = gravity;
    }


    /**
     * 使用圆角背景
     *
     * @param useRadius true 使用圆角, false 是4个直角
     */
    protected void setUseRadius(boolean useRadius) {
        mUseRadius = useRadius;
    }

    /**
     * 设置Window宽度
     *
     * @param width 宽度值
     */
    protected void setWindowWidth(int width) {
        mWindowWidth = width;
    }

    /**
     * 设置Window高度
     *
     * @param height 高度值
     */
    protected void setWindowHeight(int height) {
        mWindowHeight = height;
    }

    /**
     * Called from onCreate after setContentView. The single gravity value chooses the background,
     * the size and the animation together.
     */
    private void configWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;
            configWindowBackground(window);
            configWindowLayoutParams(window, params);
            configWindowAnimations(window);
        }
    }

    /**
     * 配置window的大小，位置
     *
     * @param window Dialog 窗口
     * @param params Dialog 窗口配置信息
     */
    private void configWindowLayoutParams(Window window, WindowManager.LayoutParams params) {
        params.gravity = mGravity;
        // Gravity.LEFT or Gravity.RIGHT dialog宽度为wrap_content即可，高度为match_parent
        // Gravity.TOP or Gravity.BOTTOM dialog高度为wrap_content即可，宽度为match_parent
        if (mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT) {
            params.width = getWidthParams(WindowManager.LayoutParams.WRAP_CONTENT);
            params.height = getHeightParams(WindowManager.LayoutParams.MATCH_PARENT);
        } else if (mGravity == Gravity.TOP || mGravity == Gravity.BOTTOM) {
            params.width = getWidthParams(WindowManager.LayoutParams.MATCH_PARENT);
            params.height = getHeightParams(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = getWidthParams(WindowManager.LayoutParams.WRAP_CONTENT);
            params.height = getHeightParams(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(params);
    }

    private int getWidthParams(int defaultWidth) {
        // A set value is used only when it is 0 or more. For example, 600 gives 600 and -1 gives
        // the default, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be forced through
        // setWindowWidth or setWindowHeight.
        return mWindowWidth >= 0 ? mWindowWidth : defaultWidth;
    }

    private int getHeightParams(int defaultHeight) {
        return mWindowHeight >= 0 ? mWindowHeight : defaultHeight;
    }

    /**
     * 配置window 进出动画
     *
     * @param window Window
     */
    private void configWindowAnimations(Window window) {
        // CENTER keeps the window's existing animation; any gravity not listed uses the bottom
        // animation.
        switch (mGravity) {
            case Gravity.TOP:
                window.setWindowAnimations(R.style.TopDialogAnimation);
                break;
            case Gravity.BOTTOM:
                window.setWindowAnimations(R.style.BottomDialogAnimation);
                break;
            case Gravity.LEFT:
                window.setWindowAnimations(R.style.LeftDialogAnimation);
                break;
            case Gravity.RIGHT:
                window.setWindowAnimations(R.style.RightDialogAnimation);
                break;
            case Gravity.CENTER:
                break;
            default:
                window.setWindowAnimations(R.style.BottomDialogAnimation);
                break;
        }
    }

    /**
     * 配置窗口背景
     *
     * @param window 窗口
     */
    private void configWindowBackground(Window window) {
        // Without rounded corners one background is used for every gravity; otherwise the drawable
        // matches the edge the dialog sits on.
        if (!mUseRadius) {
            window.setBackgroundDrawableResource(R.drawable.background_normal);
            return;
        }

        switch (mGravity) {
            case Gravity.TOP:
                window.setBackgroundDrawableResource(R.drawable.background_top);
                break;
            case Gravity.BOTTOM:
                window.setBackgroundDrawableResource(R.drawable.background_bottom);
                break;
            case Gravity.LEFT:
                window.setBackgroundDrawableResource(R.drawable.background_left);
                break;
            case Gravity.RIGHT:
                window.setBackgroundDrawableResource(R.drawable.background_right);
                break;
            case Gravity.CENTER:
                window.setBackgroundDrawableResource(R.drawable.background_center);
                break;
            default:
                window.setBackgroundDrawableResource(R.drawable.background_bottom);
                break;
        }
    }

    /**
     * 设置点击空白区域是否可以取消对话框
     *
     * @param flag   点击空白区域是否取消
     * @param cancel cancel
     */
    public void setCanceledOnTouchOut(boolean flag, boolean cancel) {
        // 点击空白区域取消对话框
        this.setCanceledOnTouchOutside(flag);
        // 点击返回键，是否关闭页面
        this.setCancelable(cancel);
    }

    /**
     * Optional; every call site checks it for null first.
     */
    public void setReviewSelectImageListener(ReviewSelectImageListener reviewSelectImageListener) {
        this.reviewSelectImageListener = reviewSelectImageListener;
    }

    /**
     * 上传下一个文件的时候，去更新对应的item状态
     */
    private void updateUploadState(String imagePath, int state) {
        //0代表未选中  1代表正在选择  2代表上传  3代表上传成功   4 代表上传失败
        for (int i = 0; i < mSelectImages.size(); i++) {
            // Paths are compared ignoring case and only the first match is updated. If two items
            // share a path, the second never changes state.
            // The add slot's path is null, so the path is compared from the uploading side.
            if (imagePath.equalsIgnoreCase(mSelectImages.get(i).getPath())) {
                mSelectImages.get(i).setState(state);
                // Only the matching item is redrawn. If no item matches, for example because the
                // image was deleted from the grid during its upload, nothing changes.
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    //更新上传信息
    private void updateUploadSize(String imagePath, String info, boolean isShuiPing) {
        // The speed string from a finished upload goes into StrYuanInfo when isShuiPing is true,
        // after file 0, and into StrSuoInfo when it is false, after file 1. A path not in the list
        // is ignored.
        for (int i = 0; i < mSelectImages.size(); i++) {
            if (imagePath.equalsIgnoreCase(mSelectImages.get(i).getPath())) {
                if (isShuiPing) {
                    mSelectImages.get(i).setStrYuanInfo(info);
                } else if (!isShuiPing) {
                    mSelectImages.get(i).setStrSuoInfo(info);
                }
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Replaces the grid contents with mImages and appends an add slot when there is room. For
     * example, 2 images with imgCount 9 give 3 items, and 9 images give 9 with no slot.
     */
    public void updateImagesDialog(ArrayList<Image> mImages, int imgCount) {
        mSelectImages.clear();
        mSelectImages.addAll(mImages);
        if (mSelectImages.size() < imgCount) {
            mSelectImages.add(new Image());
        }
        // When already showing, a new adapter is bound. Otherwise show() runs onCreate on the
        // first show, and initUI binds an adapter to this same list; on a later show the adapter
        // is told that the list has changed.
        if (isShowing()) {
            mAdapter = new ReviewSelectImagesAdapter(mSelectImages, mContext);
            mAdapter.onItemClickListener = editSelectImageListener;
            mSelectedImageRv.setAdapter(mAdapter);
        } else {
            show();
            mAdapter.notifyDataSetChanged();
        }
    }

    private ReviewSelectImagesAdapter.EditSelectImageListener editSelectImageListener = new ReviewSelectImagesAdapter.EditSelectImageListener() {
        @Override
        public void onDeleteImage(View view, int position) {
            // The name is read before removal so the listener still receives it.
            String name = mSelectImages.get(position).getName();
            mSelectImages.remove(position);
            // If the new last item has a path, the list had no add slot because it was full, so
            // one is appended. For example, 9 of 9 images minus one gives 8 images and a slot.
            if (mSelectImages.get(mSelectImages.size() - 1).getPath() != null) {
                mSelectImages.add(new Image());
            }
            mAdapter.notifyItemRemoved(position);
            if (reviewSelectImageListener != null) {//更新被删除的名字
                reviewSelectImageListener.onRemove(name);
            }
        }

        @Override
        public void onEditImage(View view, int position) {
            // An enabled Next means no batch is running. Then the tapped image alone is queued and
            // the chain starts at once; unlike the Next button, its state is not set to WAIT
            // first.
            if (btnNext.isEnabled()) {
                mWillUploadImages.add(mSelectImages.get(position));
                updateBtnStateByUpload(true);
                uploadNextFiles();
            }
        }

        @Override
        public void onAddImage(View view) {
            if (reviewSelectImageListener != null) {
                // Adding images is allowed only while no upload is running.
                if (btnNext.isEnabled()) {
                    reviewSelectImageListener.onAdd();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_review_select_image);
        // Neither an outside tap nor the back key cancels directly; back goes through
        // onBackPressed to onCancelDialog, which checks for a running upload.
        setCanceledOnTouchOut(false, false);
        configWindow();

        // Confirmation shown when the user tries to leave during an upload. Its cancel callback
        // stops the uploads and closes the dialog; refreshListener does nothing here, so the other
        // choice only hides the hint and the upload goes on.
        areaAddWindowHint = new AreaAddWindowHint(mContext, R.style.dialog_style, mContext.getString(R.string.xitong_tishi), new AreaAddWindowHint.PeriodListener() {
            @Override
            public void cancelListener() {
                // The upload state is cleared before onCancelDialog, which would otherwise see an
                // upload in progress and show this hint again instead of closing. Next is enabled
                // again with it, for when the dialog is opened again.
                updateBtnStateByUpload(false);//上传停止了
                // Stops all HTTP requests. Callbacks that still arrive find the queue empty after
                // dismiss and return early.
                HttpUtil.getIntance().stopAllRequestHttp();
                onCancelDialog();//做取消操作
            }

            @Override
            public void refreshListener(String str) {

            }
        }, mContext.getString(R.string.zhengzai_shangchuan_queren_tuichu));
        areaAddWindowHint.setCancelText(mContext.getString(R.string.quxiao_shangchuan));
        areaAddWindowHint.setConfirmText(mContext.getString(R.string.jixu_shangchuan));
        initUI();
    }

    private void initUI() {
        editTextName = findViewById(R.id.edName);

        mSelectedImageRv = findViewById(R.id.mSelectedImageRv);
        mSelectedImageRv.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        // The adapter shares mSelectImages, so list changes show once the adapter is notified.
        mAdapter = new ReviewSelectImagesAdapter(mSelectImages, mContext);
        mAdapter.onItemClickListener = editSelectImageListener;
        mSelectedImageRv.setAdapter(mAdapter);

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelDialog();
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues each item that has a path and is in the WILL or FAIL state, then marks it
                // WAIT. The add slot (null path) and items already in SUCCESS are skipped. For
                // example, items in the states WILL, SUCCESS and FAIL plus the slot queue 2
                // images.
                for (int i = 0; i < mSelectImages.size(); i++) {
                    if (mSelectImages.get(i).getPath() != null && (
                            mSelectImages.get(i).getState() == Util.I_UPLOAD_STATE_WILL || mSelectImages.get(i).getState() == Util.I_UPLOAD_STATE_FAIL
                    )) {
                        mWillUploadImages.add(mSelectImages.get(i));
                        mSelectImages.get(i).setState(Util.I_UPLOAD_STATE_WAIT);//标识为正在选择
                    }
                }
                // With nothing queued, the button stays enabled and no upload starts.
                if (mWillUploadImages.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    updateBtnStateByUpload(true);
                    uploadNextFiles();
                }
            }
        });

        //当Dialog隐藏的时候将上传的数据清空
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing clears every list, so failure records are lost and the next
                // updateImagesDialog starts fresh; the hint is hidden with it.
                mFailRetryImages.clear();
                mSelectImages.clear();
                mWillUploadImages.clear();
                areaAddWindowHint.dismiss();
            }
        });

        tvNetWorkSpeed = findViewById(com.gicisky.coolalbum.R.id.tvNetWorkSpeed);
        llAutoFill = findViewById(R.id.llAutoFill);
        tvAutoFillValue = findViewById(R.id.tvAutoFillValue);
        seebBarAutoFill = findViewById(R.id.seebBarAutoFill);
        seebBarAutoFill.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the seek bar value as a percentage; for example, progress 35
                // adds "35%" to the label text.
                tvAutoFillValue.setText(getContext().getString(R.string.zidong_tianchong_bili) + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seebBarAutoFill.setProgress(0);


        // One app-wide flag shows or hides the speed text and the auto-fill row together.
        if (DemoApplication.isIsShowNetworkSpeed()) {
            llAutoFill.setVisibility(View.VISIBLE);
            tvNetWorkSpeed.setVisibility(View.VISIBLE);
        } else {
            llAutoFill.setVisibility(View.GONE);
            tvNetWorkSpeed.setVisibility(View.GONE);
        }
    }


    private void onCancelDialog() {
        // The dialog closes only when no upload is running. The listener is told whether at least
        // one item reached SUCCESS; for example, states FAIL and SUCCESS report true.
        if (!isFileUploading) {//如果没有上传中间也可以退出
            boolean uploadSuccess = false;
            for (int i = 0; i < mSelectImages.size(); i++) {
                if (mSelectImages.get(i).getState() == Util.I_UPLOAD_STATE_SUCCESS) {
                    uploadSuccess = true;
                    break;
                }
            }
            if (reviewSelectImageListener != null) {
                reviewSelectImageListener.onCancel(uploadSuccess);
            }
            // dismiss runs the dismiss listener, which clears the lists.
            dismiss();
        } else {
            areaAddWindowHint.show();
        }
    }

    public void updateNetworkSpeed(String info) {
        // Needs onCreate to have run; before the first show tvNetWorkSpeed is still null.
        tvNetWorkSpeed.setText(info);
    }

    @Override
    public void onBackPressed() {
        onCancelDialog();
    }

    //根据上传状态改变显示界面   false上传完成 true 上传中
    private void updateBtnStateByUpload(boolean isLoading) {
        // The only place that changes isFileUploading and Next's enabled state. A disabled Next
        // also blocks adding images and tap-to-upload in the item listener.
        isFileUploading = isLoading;
        btnNext.setEnabled(!isLoading);
        if (isLoading) {
            btnNext.setBackground(mContext.getResources().getDrawable(R.drawable.background_grey_radius));
            btnNext.setText(mContext.getString(R.string.zhengzai_shangchuang));
        } else {
            btnNext.setBackground(mContext.getResources().getDrawable(R.drawable.background_blue_radius));
            btnNext.setText(mContext.getString(R.string.shangchuang));
        }
    }

    public interface ReviewSelectImageListener {
        /**
         * 全部上传成功
         */
        void onUploadSuccess();

        /**
         * 取消时是否有上传成功的照片
         */
        void onCancel(boolean isSuccessUpload);

        /**
         * 添加照片
         */
        void onAdd();

        /**
         * 删除照片
         */
        void onRemove(String iamgeName);
    }

    /**
     * 上传下一个文件
     */
    private void uploadNextFiles() {
        // Each call handles the head of the queue. When no three paths can be found, the call
        // records the image as failed, removes it and calls itself for the next one; otherwise it
        // starts the file chain, whose callbacks call back here.
        if (mWillUploadImages.size() > 0) {
            String imagePath = mWillUploadImages.get(0).getPath();
            // Paths stored by an earlier failure are reused; a missing entry or an array with
            // fewer than 3 paths makes the method generate them again from the original image.
            nowWillUploadFilePath = mFailRetryImages.get(imagePath);
            if (nowWillUploadFilePath == null || nowWillUploadFilePath.length < 3) {
                nowWillUploadFilePath = Util.disposeCanvasToThreeByPath(imagePath, 50);
            }
            if (nowWillUploadFilePath != null && nowWillUploadFilePath.length >= 3) {
                iUploadIndex = 0;//0：水平  1：垂直 2：png
                // The index is reset so that each image starts with file 0.
                updateUploadState(imagePath, Util.I_UPLOAD_STATE_ING);
                Log.e(TAG, "+++++++++++++++++++正在上传图片的路径：原图:" + imagePath + ",jpg:" + nowWillUploadFilePath[0] + "," + nowWillUploadFilePath[1] + ";png:" + nowWillUploadFilePath[2] + "+++++++++++++++++++");
                startUploadFile();
            } else {//大多数原因是文件路径不对
                Log.e(TAG, "+++++++++++++++++++未生成对应的jpg和png，怀疑是这张原图途径有误：" + imagePath + "，跳过这张，开始上传下一个照片+++++++++++++++++++");
                updateUploadState(imagePath, Util.I_UPLOAD_STATE_FAIL);//失败先放着
                // The failure is recorded, possibly with a null array, so the batch counts as not
                // fully successful and the dialog stays open. A later retry generates the paths
                // again because the stored value is null or short.
                mFailRetryImages.put(imagePath, nowWillUploadFilePath);
                if (mWillUploadImages.size() > 0) {
                    mWillUploadImages.remove(0);
                }
                uploadNextFiles();//开始下一张文件上传
            }
        } else {//上传结束
            // The button is enabled again. The dialog closes only when no failure is recorded;
            // otherwise it stays open showing the failed items, which Next can queue again.
            updateBtnStateByUpload(false);
            if (mFailRetryImages.size() == 0) {//全部上传成功，不存在上传失败的
                if (reviewSelectImageListener != null) {
                    reviewSelectImageListener.onUploadSuccess();//都成功了就退出
                }
                dismiss();
            }
        }
    }

    //实际上传
    private void startUploadFile() {
        try {
            // Sends the file at iUploadIndex. Because the callbacks post their work to mHandler,
            // state is changed on the handler's thread.
            HttpDevVolume.getInstance().uploadFileNative(ControlPhotoActivity.Companion.getInstance(), nowWillUploadFilePath[iUploadIndex], new HttpVolume.HttpHelperCallBack() {
                @Override
                public void onSuccess(int requestCode, Object obj, String speedStr) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A result that arrives after a cancel cleared the queue has no image to update.
                            if (mWillUploadImages.isEmpty()) return;
                            //上传成功
                            if (iUploadIndex == 0) {//上传水平成功
                                updateUploadSize(mWillUploadImages.get(0).getPath(), speedStr, true);
                                if (isBetaModel) {//如果存在要删除
                                    File fileOld = new File(nowWillUploadFilePath[iUploadIndex]);
                                    if (fileOld.exists()) {//是否存在
                                        fileOld.delete();//删除此路径文件
                                    }
                                }
                                Log.e(TAG, "startUploadFile,onSuccess,水平jpg上传成功，开始上传垂直jpg.....");
                                // The index must be set before the recursive call, which reads it
                                // to choose the next file and the next branch.
                                iUploadIndex = 1;
                                startUploadFile();//开始上传垂直
                            } else if (iUploadIndex == 1) {//上传垂直成功
                                updateUploadSize(mWillUploadImages.get(0).getPath(), speedStr, false);
                                if (isBetaModel) {//如果存在要删除
                                    File fileOld = new File(nowWillUploadFilePath[iUploadIndex]);
                                    if (fileOld.exists()) {//是否存在
                                        fileOld.delete();//删除此路径文件
                                    }
                                }
                                Log.e(TAG, "startUploadFile,onSuccess,垂直jpg上传成功，开始上传png.....");
                                iUploadIndex = 2;
                                startUploadFile();//开始上传png
                            } else {
                                if (isBetaModel) {//如果存在要删除
                                    File fileOld = new File(nowWillUploadFilePath[iUploadIndex]);
                                    if (fileOld.exists()) {//是否存在
                                        fileOld.delete();//删除此路径文件
                                    }
                                }
                                Log.e(TAG, "startUploadFile,onSuccess,png上传成功，开始上传下一个照片.....");
                                // After the png, the image is marked SUCCESS, its retry entry is
                                // dropped and the head is removed before the next image starts.
                                updateUploadState(mWillUploadImages.get(0).getPath(), Util.I_UPLOAD_STATE_SUCCESS);
                                mFailRetryImages.remove(mWillUploadImages.get(0).getPath());//成功了就无需保存了
                                mWillUploadImages.remove(0);
                                uploadNextFiles();//开始下一张文件上传
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWillUploadImages.isEmpty()) return;
                            // A failure of either jpg deletes the file named by path 0, even when
                            // file 1 failed. The image is recorded for retry only after the delete
                            // request answers.
                            if (iUploadIndex == 0 || iUploadIndex == 1) {//水平/垂直上传失败：删除已上传的jpg
                                Log.e(TAG, "startUploadFile,onSuccess,pg上传失败，开始删除照片啦.....");
                                String sPath = nowWillUploadFilePath[0];
                                // Keeps the part after the last '/'; for example, "/a/b/x.jpg"
                                // gives "x.jpg", and a path with no '/' is kept whole because
                                // lastIndexOf gives -1 and the start becomes 0.
                                String fileName = sPath.substring(sPath.lastIndexOf("/") + 1);
                                deleteOldPhoto(fileName);
                            } else {//png上传失败，可以不用理会，开始上传下一个照片
                                Log.e(TAG, "startUploadFile,onSuccess,png上传失败，可以不用理会，开始上传下一个照片.....");
                                // A failed png counts as success: the image is marked SUCCESS and
                                // is not kept for retry.
                                updateUploadState(mWillUploadImages.get(0).getPath(), Util.I_UPLOAD_STATE_SUCCESS);
                                mFailRetryImages.remove(mWillUploadImages.get(0).getPath());//当作成功，无需保存了
                                mWillUploadImages.remove(0);
                                uploadNextFiles();//开始下一张文件上传
                            }
                        }
                    });
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both answers do the same thing: they store the current paths for a retry, mark the head FAIL
     * and move on. A failed delete therefore never stops the batch.
     */
    public void deleteOldPhoto(String fileName) {
        Log.e(TAG, "deleteOldPhoto: --------------------开始删除对应的jpg文件：" + fileName);
        List<String> listDelete = new ArrayList<>();
        listDelete.add(fileName);
        HttpDevVolume.getInstance().deletePhotoByPath(ControlPhotoActivity.Companion.getInstance(), listDelete, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int requestCode, Object obj, String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWillUploadImages.isEmpty()) return;
                        Log.e(TAG, "onSuccess: 图片删成功，开始上传下一个照片！");
                        // Storing the generated paths lets a retry upload the same files without
                        // generating them again.
                        mFailRetryImages.put(mWillUploadImages.get(0).getPath(), nowWillUploadFilePath);
                        updateUploadState(mWillUploadImages.get(0).getPath(), Util.I_UPLOAD_STATE_FAIL);
                        mWillUploadImages.remove(0);
                        uploadNextFiles();//开始下一张文件上传
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {//删除返回失败  修改状态，刷新
                Log.e(TAG, "onSuccess: 重发前把之前的原图删了，删失败错误码" + errorCode + "    错误信息" + errorMsg);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWillUploadImages.isEmpty()) return;
                        Log.e(TAG, "startUploadFile,onSuccess,jpg上传失败后，删除也失败了，直接显示，并开始上传下一个照片.....");
                        mFailRetryImages.put(mWillUploadImages.get(0).getPath(), nowWillUploadFilePath);
                        updateUploadState(mWillUploadImages.get(0).getPath(), Util.I_UPLOAD_STATE_FAIL);
                        mWillUploadImages.remove(0);
                        uploadNextFiles();//开始下一张文件上传
                    }
                });
            }
        });
    }
}
