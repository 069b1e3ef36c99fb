/*
 * Shows one photo from a device in a full-screen dialog, downloading it over HTTP and letting the
 * user save it to the gallery or ask the owner to remove it. The show listener calls
 * loadBigBitmap, which builds the URL from the photo path. loadBigImageByUrl passes that URL to
 * BitmapUtil, whose callbacks update progress and then the image, retrying with the "_h" file when
 * a "_v" download yields no bitmap. updateUIByLoadState sets the operability flag, which gates the
 * save and remove buttons and decides whether dismissing cancels HTTP requests. showImageDialog
 * must set imgFile before the dialog is shown.
 */
package com.tuya.appsdk.sample.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.tuya.appsdk.sample.ControlPhotoActivity;
import com.tuya.appsdk.sample.DemoApplication;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.ResultPhotoList;
import com.tuya.appsdk.sample.http.HttpUtil;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.util.BitmapUtil;
import com.tuya.appsdk.sample.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowBigImageDialog extends Dialog {

    /**
     * Callbacks to the owner: onRemoveImage receives the photo on screen when remove is tapped,
     * and onDownloadSuccess receives the URI string of the saved image.
     */
    public interface OnEditImageListener{
        void onRemoveImage(ResultPhotoList.JpgsBean imgFile);

        void onDownloadSuccess(String imgUrl);
    }

    private PhotoView showBigView;
    private ImageView imgBg;
    private ProgressBar pbHorizontal;
    private TextView tvImgUrl;
    private TextView tvProportion;
    private ProgressBar pbUploading;
    /**
     * Set by showImageDialog and read by loadBigBitmap, the download callbacks and the remove
     * button, so it must be non-null before the dialog is shown.
     */
    private ResultPhotoList.JpgsBean imgFile = null;
    private int iScreenWidth = 0;
    private String[]imgFileList = new String[2];
    /**
     * Last bitmap that loaded successfully, already rotated when the vertical original was shown;
     * the save button writes this bitmap.
     */
    private Bitmap bigBitmap=null;
    private OnEditImageListener onEditImageListener;
    private LinearLayout llRefresh=null;
    private LinearLayout llDownLocal=null;
    private LinearLayout llRemove=null;
    private LinearLayout llDismiss=null;
    private TextView btnRefresh=null;
    private TextView tvNetWorkSpeed=null;
    private TextView tvImgSpeed=null;

    /**
     * Only updateUIByLoadState sets this, and it is false only in the IMAGE_LOADING state; it
     * blocks save and remove and tells the dismiss listener to cancel requests.
     */
    private boolean operability = false;
    private Context mContext;
    /**
     * Passed to BitmapUtil.loadBitmapByUrl with each download.
     */
    private Handler mHandler = null;

    /**
     * Leaves the listener, mContext and mHandler null.
     */
    public ShowBigImageDialog(Context context) {
        super(context);
    }

    public ShowBigImageDialog(Context context, int themeResId,OnEditImageListener onEditImageListener,Handler mHandler) {
        super(context, themeResId);
        this.onEditImageListener = onEditImageListener;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.show_big_image_dialog);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Match-parent width and height make the dialog fill the window, with bottom gravity
        // anchoring it.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        llRefresh = findViewById(R.id.llRefresh);
        btnRefresh = findViewById(R.id.btnRefresh);
        tvImgSpeed = findViewById(R.id.tvImgSpeed);
        tvNetWorkSpeed = findViewById(com.gicisky.coolalbum.R.id.tvNetWorkSpeed);
        // The visibility of the network speed label is fixed once here from the app-wide setting;
        // updateNetworkSpeed changes only its text.
        if (DemoApplication.isIsShowNetworkSpeed()){
            tvNetWorkSpeed.setVisibility(View.VISIBLE);
        }else {
            tvNetWorkSpeed.setVisibility(View.GONE);
        }
        // Outside touches do not close the dialog, so it closes through llDismiss or cancel, and
        // both reach the dismiss listener.
        this.setCanceledOnTouchOutside(false);

        imgBg = (ImageView) findViewById(R.id.imgBg);
        showBigView = (PhotoView) findViewById(R.id.imgInfo);
        showBigView.enable();
        showBigView.enableRotate();
        pbHorizontal = (ProgressBar)findViewById(com.gicisky.coolalbum.R.id.pbHorizontal);
        tvImgUrl = (TextView)findViewById(R.id.tvImgUrl);
        tvProportion = (TextView)findViewById(R.id.tvProportion);
        pbUploading = (ProgressBar)findViewById(R.id.pbUploading);
        llRemove = (LinearLayout)findViewById(R.id.llRemove);
        llDismiss = findViewById(R.id.llDismiss);
        llDownLocal = findViewById(R.id.llDownLocal);
        llDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBigImageDialog.this.dismiss();
            }
        });
        llDownLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 保存在相册里
                if (operability) {
                    ControlPhotoActivity.Companion.getInstance().showWaiting(mContext.getString(R.string.qing_shaohou));
                    saveImageToPhotos2(mContext,bigBitmap);
                }else {
                    showToast(mContext.getString(R.string.zhengzai_jiazai_tupian));
                }
            }
        });
        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operability) {
                    onEditImageListener.onRemoveImage(imgFile);
                }else {
                    showToast(mContext.getString(R.string.zhengzai_jiazai_tupian));
                }
            }
        });
        // Resetting to IMAGE_NOT_LOADED hides every view, so the next show starts blank. A
        // download still in progress, which is when operability is false, is cancelled through
        // HttpUtil.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!operability){
                    HttpUtil.getIntance().stopAllRequestHttp();
                }
                updateUIByLoadState(Util.IMAGE_NOT_LOADED);
            }
        });
        // Each show starts a new download, so reopening the dialog fetches the image again rather
        // than reusing bigBitmap.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadBigBitmap();
            }
        });
        // The refresh row is visible only in the failed state; tapping it rebuilds the URL, so a
        // retry starts again from "_v" or "_h" according to isOrByOriginal.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBigBitmap();
            }
        });
    }

    /**
     * Needs onCreate to have run, because tvNetWorkSpeed is null before that.
     */
    public void updateNetworkSpeed(String strNetWorkSpeed){
        tvNetWorkSpeed.setText(strNetWorkSpeed);
    }
    /**
     * If the dialog is already showing, only the fields change: onShow does not fire again, so no
     * new image loads, although the remove button will now report the new imgFile.
     */
    public void showImageDialog(ResultPhotoList.JpgsBean imgFile, int iScreenWidth){
        this.imgFile = imgFile;
        this.iScreenWidth = iScreenWidth;
        if(!isShowing()){
            this.show();
        }
    }

    private void loadBigBitmap() {
        // tvImgUrl is null until onCreate has run, and in that case nothing is loaded.
        if(tvImgUrl != null) {
            updateUIByLoadState(Util.IMAGE_NOT_LOADED);
            imgFile.getNetworkPath();
            String strFileName = imgFile.getPath();
            // Replaces everything from the last underscore with "_v" or "_h" plus ".jpg". For
            // example, path "a_b.jpg" with isOrByOriginal true becomes "a_v.jpg". A path with no
            // underscore makes substring throw, because lastIndexOf returns -1.
            strFileName = strFileName.substring(0,strFileName.lastIndexOf("_")) + (imgFile.isOrByOriginal()?"_v":"_h") + ".jpg";
             String strNetworkUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf_dl.html/" + strFileName;
            loadBigImageByUrl(strNetworkUrl);

        }
    }

    private void loadBigImageByUrl(String strJpgNetworkUrl) {
        // The label shows only the last path segment, such as "a_v.jpg".
        tvImgUrl.setText(strJpgNetworkUrl.substring(strJpgNetworkUrl.lastIndexOf("/") + 1));
        BitmapUtil.getInstance().loadBitmapByUrl(strJpgNetworkUrl, "jpg", new BitmapUtil.VisitNetworkImageListener() {
            @Override
            public void onLoadBitmapStart() {
                pbHorizontal.setProgress(0);
                tvProportion.setText(mContext.getString(R.string.jiazai_zhong)+"0%");
                // While the full image downloads, the cached bitmap stored under the photo's
                // network path is shown, or the default image if none is cached. imgBg is hidden
                // again by the IMAGE_LOADING state below.
                Bitmap cacheBitmap = ControlPhotoActivity.Companion.getInstance().getImgBitmapCache().get(imgFile.getNetworkPath());
                if(cacheBitmap == null){

                    showBigView.setImageResource(R.drawable.ic_default_image);
                }else{
                    imgBg.setBackgroundDrawable(new BitmapDrawable(cacheBitmap));
                    showBigView.setImageBitmap(cacheBitmap);
                }

                updateUIByLoadState(Util.IMAGE_LOADING);

            }
            @Override
            public void onLoadBitmapProgress(int iUpdateLength, final float fMaxLength) {
                // Progress is posted to the UI thread. The int is divided by the float as a float,
                // so 512 of 2048 gives 0.25 * 100 = 25%. A zero maximum yields Infinity or NaN
                // instead of an exception.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbHorizontal.setProgress(Math.round(iUpdateLength / fMaxLength*100f));
                        String proportion = String.valueOf(Math.round(iUpdateLength / fMaxLength*100f));
                        tvProportion.setText(mContext.getString(R.string.jiazai_zhong)+proportion+"%");
                    }
                });
            }
            @Override
            public void onLoadBitmapResult(final Bitmap bitmap, String strFilenName, final String strNetworkSpeedInfo) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap means the download failed.
                        if(bitmap != null){

                            updateUIByLoadState(Util.IMAGE_LOADING_COMPLETED);
                            // A vertical original, whose URL contains "_v", is rotated -90 degrees
                            // and drawn as the view background with the image cleared. Every other
                            // bitmap is set as the image over a black background.
                            if (imgFile.isOrByOriginal()) {
                                if (strJpgNetworkUrl.indexOf("_v") > 0) {
                                    bigBitmap = BitmapUtil.getInstance().rotateBitmap(bitmap, -90);
                                    showBigView.setImageBitmap(null);
                                    showBigView.setBackground(new BitmapDrawable(bigBitmap));
                                }else {
                                    bigBitmap = bitmap;
                                    showBigView.setImageBitmap(bigBitmap);
                                    showBigView.setBackground(mContext.getDrawable(R.color.black));
                                }
                            } else {
                                bigBitmap = bitmap;
                                showBigView.setImageBitmap(bigBitmap);
                                showBigView.setBackground(mContext.getDrawable(R.color.black));
                            }
                            tvImgSpeed.setVisibility(View.GONE);
                            // The per-image speed is shown only when the setting is on and the
                            // text is non-empty; strNetworkSpeedInfo must not be null here.
                            if (DemoApplication.isIsShowNetworkSpeed()&&! strNetworkSpeedInfo.equalsIgnoreCase("")){
                                tvImgSpeed.setVisibility(View.VISIBLE);
                                tvImgSpeed.setText(strNetworkSpeedInfo);
                            }
                        }else{
                            // replace swaps every "_v", so the retried URL contains none, and a
                            // second failure ends in IMAGE_LOADING_FAILED instead of another
                            // retry.
                            if(strJpgNetworkUrl.indexOf("_v") >0){
                                String hUrl = strJpgNetworkUrl.replace("_v", "_h");
                                loadBigImageByUrl(hUrl);
                            }else {
                                updateUIByLoadState(Util.IMAGE_LOADING_FAILED);
                            }
                        }

                    }
                });
            }
        },mHandler);
    }
    /**
     * 参数0：未加载
     * 参数1：加载中
     * 参数2：加载完成
     * 参数3：加载失败
     */
    private void updateUIByLoadState(int iState){
        // The cases are Util's state constants. Any other value leaves every view and the
        // operability flag unchanged.
        switch(iState){
            case Util.IMAGE_NOT_LOADED:
                pbHorizontal.setVisibility(View.GONE);
                tvProportion.setVisibility(View.GONE);
                pbUploading.setVisibility(View.GONE);
                operability = true;
                showBigView.setVisibility(View.GONE);
                imgBg.setVisibility(View.GONE);
                llRemove.setVisibility(View.GONE);
                llDownLocal.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                tvImgSpeed.setVisibility(View.GONE);
                showBigView.setBackground(mContext.getDrawable(R.color.black));
                break;
            case Util.IMAGE_LOADING:
                pbUploading.setVisibility(View.VISIBLE);
                tvProportion.setVisibility(View.VISIBLE);
                pbHorizontal.setVisibility(View.VISIBLE);
                operability = false;
                showBigView.setVisibility(View.VISIBLE);
                imgBg.setVisibility(View.GONE);
                llRemove.setVisibility(View.GONE);
                llDownLocal.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                tvImgSpeed.setVisibility(View.GONE);
                break;
            // tvImgSpeed is left alone here because onLoadBitmapResult sets its visibility right
            // after this call.
            case Util.IMAGE_LOADING_COMPLETED:
                pbHorizontal.setVisibility(View.GONE);
                tvProportion.setVisibility(View.GONE);
                pbUploading.setVisibility(View.GONE);
                operability = true;
                showBigView.setVisibility(View.VISIBLE);
                imgBg.setVisibility(View.GONE);
                llRemove.setVisibility(View.VISIBLE);
                llDownLocal.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                break;
            case Util.IMAGE_LOADING_FAILED:
                pbHorizontal.setVisibility(View.GONE);
                tvProportion.setVisibility(View.GONE);
                pbUploading.setVisibility(View.GONE);
                operability = true;
                showBigView.setVisibility(View.GONE);
                imgBg.setVisibility(View.GONE);
                llRemove.setVisibility(View.GONE);
                llDownLocal.setVisibility(View.GONE);
                llRefresh.setVisibility(View.VISIBLE);
                tvImgSpeed.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 保存文件到相册
     */
    private void saveImageToPhotos2(Context context, Bitmap bmp) {


        // With no bitmap, this only logs and returns, with no callback, toast or dismissal of the
        // waiting indicator.
        if (bmp == null) {
            Log.e("TAG", "saveImageToPhotos2: 未获取到图片");
            return;
        }
        // insertImage runs on a new thread, and results return through Activity.runOnUiThread, so
        // the context must be an Activity.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The current time in milliseconds becomes the image title.
                    final String strUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, ""+System.currentTimeMillis(), "测试 图集");
                    // insertImage gives null, not an exception, when the gallery takes no image.
                    if (strUri == null) {
                        throw new IllegalStateException("insertImage");
                    }
//                    保存成功之后回调
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener gets the URI of the inserted image.
                            onEditImageListener.onDownloadSuccess(strUri);
                        }
                    });
                } catch (Exception e) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(context.getString(R.string.tupian_baocun_shibai));
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current milliseconds into the app
     * directory, asks the media scanner to index it, and reports the file URI to the listener.
     */
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Util.getAppSDDirPath());
        // mkdir creates only the last directory level, not any missing parents.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Write errors are only printed; the scan broadcast and the listener callback below still
        // run for the file path.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri scanUri = Uri.fromFile(file);
        intent.setData(scanUri);
        context.sendBroadcast(intent);
        onEditImageListener.onDownloadSuccess(scanUri.toString());
    }

    private void showToast(final String strMsg) {
        // Posting to the main looper lets this be called from worker threads. It always dismisses
        // the waiting indicator, and it skips the toast when the message equals "".
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ControlPhotoActivity.Companion.getInstance().dismissWaiting();
                if (!strMsg.equals("")) {
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

}
