/*
 * Loads images through a local cache under the app cache directory, downloading through HttpUtil
 * when no cached copy is found. A png request first looks for its cached png, then for a cached
 * jpg, then downloads the png, and if that download fails it restarts the whole lookup as a jpg
 * request. Results and progress go to listener callbacks, so callers must react there rather than
 * to a return value. The same class also scales, rotates, skews and crops bitmaps, downloads a
 * firmware file on its own thread, and turns a content Uri into a file path.
 */
package com.tuya.appsdk.sample.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.ControlPhotoActivity;
import com.tuya.appsdk.sample.http.HttpUtil;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    private static String TAG = "BitmapUtil";
    /**
     * Created on first use by getInstance; the check-then-create in getInstance has no locking, so
     * it should only be reached from one thread.
     */
    private static BitmapUtil bitmapUtil;

    public static BitmapUtil getInstance() {
        if (bitmapUtil == null) {
            bitmapUtil = new BitmapUtil();
        }
        return bitmapUtil;
    }

    /**
     * Receives the firmware download result: a null file means failure, and the text then carries
     * the error message or is empty.
     */
    public interface VisitNetworkFileListener {
        void onLoadFileResult(File file, String strMsg);
        void onLoadFileProgress(int nowSize, float allSize);
    }
    /**
     * onLoadBitmapStart is sent only when a network download actually begins, so a cache hit goes
     * straight to onLoadBitmapResult.
     */
    public interface VisitNetworkImageListener {
        void onLoadBitmapStart();
        void onLoadBitmapResult(Bitmap bitmap, String strMsg, String strNetworkSpeedInfo);
        void onLoadBitmapProgress(int nowSize, float allSize);
    }

    /**
     * Loads the jpg at strUrl on the activity's handler and shrinks it, keeping its proportions,
     * to fit within width x height; a smaller image is passed on as it is.
     */
    public static void loadBitmap(String strUrl, BaseActivity activity, final int width, final int height, final VisitNetworkImageListener visitNetworkImageListener) {
        // Example: a 1920x1080 image with width and height of 960 gives ratios of 0.5 and 0.889,
        // and the smaller one, 0.5, yields 960x540 so both sides fit.
        getInstance().loadBitmapByUrl(strUrl, "jpg", new VisitNetworkImageListener() {
            @Override
            public void onLoadBitmapStart() {
                visitNetworkImageListener.onLoadBitmapStart();
            }

            @Override
            public void onLoadBitmapResult(Bitmap bitmap, String strMsg, String strNetworkSpeedInfo) {
                if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                    bitmap = getInstance().scaleBitmap(bitmap, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
                }
                visitNetworkImageListener.onLoadBitmapResult(bitmap, strMsg, strNetworkSpeedInfo);
            }

            @Override
            public void onLoadBitmapProgress(int nowSize, float allSize) {
                visitNetworkImageListener.onLoadBitmapProgress(nowSize, allSize);
            }
        }, activity.getHandler());
    }

    /**
     * Takes the text after the last "/" of the url up to its first dot as the name, so
     * ".../abc_1234.png" gives "abc_1234". For png the part from the last "_" onward is dropped
     * ("abc"), so a png name without "_" makes substring throw. The url is split twice on the next
     * line, once to get the pieces and once to count them.
     */
    public void loadBitmapByUrl(String strUrl, String strFormat, VisitNetworkImageListener visitNetworkImageListener, Handler handler) {
        //从Url中获取最后一个/后面的东西，然后删除掉后缀名
        String strTemp = strUrl.split("/")[strUrl.split("/").length - 1];
        //打印出文件名称
        String strName = strTemp.split("\\.")[0];

        //由于存在两种情况（PNG与JPG），为了统一缓存，PNG类型文件名都要去掉“_XXXX”
        String strChangeFileName = "";
        if (strFormat.equalsIgnoreCase("png")) {
            strChangeFileName = strName.substring(0, strName.lastIndexOf("_"));
        }else {
            strChangeFileName = strName;
        }

        //先看看本地是否有缓存，有则直接重缓存中调用
        String strPath = Util.getAppCacheDirPath() + "/" + strChangeFileName + "." + strFormat;
        Log.e(TAG, "returnBitMap: 判断本地缓存是否有该图片:" + strPath);
        // openImage returns null both when the file is missing and when it cannot be decoded, so
        // either case is treated as a cache miss.
        Bitmap bitmap = openImage(strPath);
        if (bitmap != null) {
            Log.e(TAG, "returnBitMap: 本地缓存有该图片，直接使用！");
            if (visitNetworkImageListener != null) {
                visitNetworkImageListener.onLoadBitmapResult(bitmap, "","");
            }
        }else {
            //在本地缓存中加载失败，说明本地缓存中并没有该图片的缓存，那么本程序将开始去网络加载图片

            //若要加载的图片为PNG
            if (strFormat.equalsIgnoreCase("png")) {
                //本地缓存中若没有PNG文件，先看看是否有JPG文件（本地设备）

                ControlPhotoActivity.Companion.getInstance().getNowDevOr();

                // The jpg cache keeps the full name with the suffix, e.g. "abc_1234.jpg", unlike
                // the png cache entry "abc.png".
                String strPathNew = Util.getAppCacheDirPath() + "/" + strName + ".jpg";
                Log.e(TAG, "returnBitMap: 本地没有该图片的png，再看下是否有jpg:" + strPathNew);
                Bitmap bitmapNew = openImage(strPathNew);
                if (bitmapNew != null) {
                    Log.e(TAG, "returnBitMap: 虽然本地没有png，但有jpg，直接使用！");
                    //有JPG的缓存，直接读取
                    if (visitNetworkImageListener != null) {
                        visitNetworkImageListener.onLoadBitmapResult(bitmapNew, "", "");
                    }
                }else {
                    //没有该PNG的缓存并且没有该PNG的JPG缓存，那么则进行网络加载
                    Log.e(TAG, "returnBitMap: 本地该图片的png和jpg都没有，则先尝试去网络加载png...");
                    // The png url is rebuilt without the suffix (".../abc.png") and saved as
                    // "abc.png", while the original url is passed along so the jpg fallback can
                    // still use it.
                    startDownloadFileByPath(strUrl.substring(0, strUrl.lastIndexOf("_")) + ".png", strUrl, strChangeFileName + ".png", visitNetworkImageListener, handler);
                }

            }else {
                //若要加载的图片为JPG
                //本地缓存中没有该JPG，则直接去网络加载
                Log.e(TAG, "returnBitMap: 本地没有jpg，则直接去网络加载...");
                // The jpg is fetched from the url as given and cached under its name with the
                // suffix, e.g. "abc_1234.jpg".
                startDownloadFileByPath(strUrl, strUrl, strName + "." + strFormat, visitNetworkImageListener, handler);
            }
        }
    }

    // 通过提供的文件路径开始下载文件
    private void startDownloadFileByPath(String strUrl, String strUrlYuan, String strName, VisitNetworkImageListener visitNetworkImageListener, Handler handler) {
        if (visitNetworkImageListener != null) {
            visitNetworkImageListener.onLoadBitmapStart();
        }
        HttpUtil.getIntance().startDownloadFileByPath(strUrl, strName, new HttpUtil.DownloadFileCallBack() {
            @Override
            public void onLoadBitmapResult(Bitmap bitmap, String error, String strNetworkSpeedInfo) {
                if (bitmap != null) {
                    if (visitNetworkImageListener != null) {
                        visitNetworkImageListener.onLoadBitmapResult(bitmap, "",strNetworkSpeedInfo);
                    }
                }else {
                    //虽然下载失败了，但考虑到可能会有jpg格式，所以还得接着找找
                    if (strName.substring(strName.indexOf(".")+1).equalsIgnoreCase("png")) {
                        Log.e(TAG, "returnBitMap: png加载失败了，尝试加载对应的jpg文件...");
                        // Runs the full lookup again as jpg, which checks the jpg cache before
                        // downloading, so a png miss can end in a second download.
                        loadBitmapByUrl(strUrlYuan, "jpg", visitNetworkImageListener, handler);
                    }else {
                        //这边是jpg都加载失败啦，那就没得玩了...
                        Log.e(TAG, "returnBitMap: 连jpg都加载失败啦，那就没得玩了...");
                        if (visitNetworkImageListener != null) {
                            visitNetworkImageListener.onLoadBitmapResult(null, error,"");
                        }
                    }
                }
            }

            @Override
            public void onLoadBitmapProgress(int nowSize, float allSize) {
                if (visitNetworkImageListener != null) {
                    visitNetworkImageListener.onLoadBitmapProgress(nowSize, allSize);
                }
            }
        }, handler);
    }

    /**
     * Returns null if the file cannot be opened or its bytes are not a decodable image; the
     * exceptions are printed rather than thrown to the caller.
     */
    public Bitmap openImage(String path) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 缩放图片的尺寸
     * @param bitmap 原图
     * @param w 输出的宽度
     * @param h 输出的高度
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float w, float h) {
        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // 计算缩放比例
        float scaleWidth = w/width;
        float scaleHeight = h/height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        //不再使用原图，释放缓存；缩放前后相同时返回的就是原图，不可释放
        if (newbm != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbm;
    }

    /**
     * 缩放图片的尺寸
     * @param bitmap 原图
     * @param num 缩小到的倍数。 float 浮点型
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float num) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap bitmapNew = null;
        Matrix matrix = new Matrix();
        matrix.preScale(num, num);
        //产生缩放后的Bitmap对象
        bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (bitmapNew.equals(bitmap)) {
            return bitmapNew;
        }else {
            //不再使用原图，释放缓存
            bitmap.recycle();
            return bitmapNew;
        }
    }

    /**
     * 裁剪bitmap
     * @param bitmap 原图
     * @return 裁减后的图像
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int wh = (w > h ? h : w) / 2;// 裁切区域的宽度
        int retX = w / 3;
        int retY = 0;
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap, retX, retY, wh, (int) (wh / 1.2), null, false);
        return bitmapNew;
    }

    /**
     * 旋转图片
     * @param bitmap bitmap 原图
     * @param degrees 旋转角度，可正可负
     * @return 旋转后的图片
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bitmapNew = null;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // 围绕原地进行旋转
        bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (bitmapNew.equals(bitmap)) {
            return bitmapNew;
        }else {
            //不再使用原图，释放缓存
            bitmap.recycle();
            return bitmapNew;
        }
    }

    /**
     * 对图片进行偏移
     * @param bitmap 原图
     * @return 偏移后的图片
     */
    public Bitmap skewBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap bitmapNew = null;
        Matrix matrix = new Matrix();
        // Fixed skew factors on both axes, so the output is the larger box around the slanted
        // image rather than the source size.
        matrix.postSkew(-0.6f, -0.3f);
        //产生偏移后的Bitmap对象
        bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (bitmapNew.equals(bitmap)) {
            return bitmapNew;
        }else {
            //不再使用原图，释放缓存
            bitmap.recycle();
            return bitmapNew;
        }

    }

    //固件下载
    public void onDownloadFirmware(String destFileName, VisitNetworkFileListener visitNetworkFileListener) {
        String strDownloadUrl = ProtocolHttpUtl.downloadFixedInformationVersions();

        File file = new File(Util.getAppCacheDirPath() + "/" + destFileName);
        if (file != null && file.exists()) {
            Log.e(TAG, "returnBitMap: 固件本地缓存已有，则直接使用！");
            if (visitNetworkFileListener != null) {
                visitNetworkFileListener.onLoadFileResult(file, Util.getAppCacheDirPath() + "/" + destFileName);
            }
        }else {
            final String finalStrDownloadUrl = strDownloadUrl;
            new Thread(new Runnable() {
                public void run() {
                    String strUrl = "";
                    InputStream is = null;
                    OutputStream out = null;
                    try {
                        // The request always asks for typeId=1 from the address given by
                        // ProtocolHttpUtl.
                        strUrl = finalStrDownloadUrl + "?typeId=1";

                        Log.e(TAG, "returnBitMap: 开始加载:" + strUrl);
                        //连接远程地址
                        URL url = new URL(strUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();

                        //开连接都没问题啦，那我们继续
                        is = connection.getInputStream();

                        //准备写到本地缓存
                        float fileSize = connection.getContentLength();
                        String filePath = Util.getAppCacheDirPath() + "/" + destFileName;
                        out = new FileOutputStream(filePath);

                        // The body is copied in blocks of up to 1024 bytes, with progress reported
                        // after each block using the running byte count.
                        byte[] bytes = new byte[1024];
                        int count;
                        int nowSize = 0;
                        while ((count = is.read(bytes)) != -1) {
                            out.write(bytes, 0, count);
                            nowSize += count;
                            if (visitNetworkFileListener != null) {
                                visitNetworkFileListener.onLoadFileProgress(nowSize, fileSize);
                            }
                            Log.e(TAG, "，文件下载进度："+nowSize+"/"+fileSize);
                        }
                        is.close();
                        out.close();
                        out.flush();

                        //判断一下，避免出现这种诡异的情况
                        if (nowSize == 19) {
                            File fileRemove = new File(filePath);
                            if (fileRemove != null && fileRemove.exists()) {
                                fileRemove.delete();
                            }
                            String str = "";
                            Integer.parseInt(str);//主动抛出异常
                        }

                        //下载完成，进行判断
                        File fileDone = new File(Util.getAppCacheDirPath() + "/" + destFileName);
                        // On success the second argument is the file's full path; a missing file
                        // after writing gives a null file and an empty message.
                        if (fileDone == null || !fileDone.exists()) {
                            Log.e(TAG, "returnBitMap: 网络文件加载完成,但存入本地缓存时失败啦...");
                            if (visitNetworkFileListener != null) {
                                visitNetworkFileListener.onLoadFileResult(null, "");
                            }
                        }else {
                            Log.e(TAG, "returnBitMap: 网络文件加载完成,并存入本地缓存！");
                            if (visitNetworkFileListener != null) {
                                visitNetworkFileListener.onLoadFileResult(fileDone, Util.getAppCacheDirPath() + "/" + destFileName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String error = e.getMessage();
                        // A part-written file would be taken as the cached firmware next time.
                        file.delete();
                        Log.e(TAG, "returnBitMap: " + strUrl + ",网络文件加载失败：" + e.getMessage());
                        if (visitNetworkFileListener != null) {
                            visitNetworkFileListener.onLoadFileResult(null, error);
                        }
                    } finally {
                        // Closes the streams again in every case, so a failure partway through the
                        // copy still releases them.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (out != null) {
                                out.close();
                                out.flush();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * 缩放图片的尺寸
     * @param bitmap 原图
     * @param w 输出的宽度
     * @param h 输出的高度
     */
    public Bitmap scaleBitmapNew(Bitmap bitmap, float w, float h) {
        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // 计算缩放比例
        float scaleWidth = w/width;
        float scaleHeight = h/height;

        if (scaleWidth == 1 && scaleHeight == 1) {
            return bitmap;
        }else {
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

            return newbm;
        }
    }

    /**
     * Returns "" when the query gives no cursor, no rows, or no DATA column, and returns whatever
     * the first row holds in that column otherwise, which can be null.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        String filePath = "";
        String[] filePathColumn = {MediaStore.Images.ImageColumns.DATA};

        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex > -1) {
                    filePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return filePath;
    }
}
