/*
 * Static helpers, most of them for a photo pipeline. loadBitmap decodes an image path and undoes
 * EXIF rotation. disposeCanvasToThreeByPath then renders that image onto two 1024x600 black
 * canvases, one as is and one rotated 90 degrees (disposeCanvasByOrientation), plus a thumbnail no
 * larger than 150 px (disposeSmallPhoto), all written under the folder from getAppCacheDirPath.
 * getImageStream can read such a file back as bytes and optionally delete it. The rest are
 * stand-alone conversions: file sizes, the Wi‑Fi SSID, date and timestamp text, hex and binary
 * strings, MAC formatting, time zone hours and a two-letter language code.
 */
package com.tuya.appsdk.sample.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.tuya.appsdk.sample.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    public static final int I_UPLOAD_STATE_WILL = 0;
    public static final int I_UPLOAD_STATE_WAIT = 1;
    public static final int I_UPLOAD_STATE_ING = 2;
    public static final int I_UPLOAD_STATE_SUCCESS = 3;
    public static final int I_UPLOAD_STATE_FAIL = 4;

    /**
     * Appended to the file names by disposeCanvasByOrientation. disposeCanvasToThreeByPath cuts a
     * name at its last underscore, so the suffix must stay after the final "_".
     */
    public static final String STR_PHOTO_TYPE_H = "_h";
    public static final String STR_PHOTO_TYPE_V = "_v";

    public static final int IMAGE_NOT_LOADED = 0;
    public static final int IMAGE_LOADING = 1;
    public static final int IMAGE_LOADING_COMPLETED = 2;
    public static final int IMAGE_LOADING_FAILED = 3;

    /**
     * Picks the unit by thresholds at powers of 1024 and formats with two decimals, e.g. 1536 →
     * 1536/1024 = 1.5 → "1.50K"; 512 → "512.00B". Zero is special-cased to "0B", and negative
     * sizes fall into the byte branch.
     */
    public static String GetFileSize(long f) {
        // 保留的位数
        DecimalFormat df = new DecimalFormat("#" + ".00");
        String fileSizeString = null;
        if (f == 0) {
            fileSizeString = "0B";
        } else if (f < 1024) {
            fileSizeString = df.format((double) f) + "B";
        } else if (f < 1024 * 1024) {
            fileSizeString = df.format((double) f / 1024) + "K";
        } else if (f < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) f / (1024 * 1024)) + "M";
        } else {
            fileSizeString = df.format((double) f / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * Returns the current SSID without quotes, or an empty string when it can't be read. API
     * levels above O and below P (only O_MR1) read it from the active network's extra info; every
     * other level asks WifiManager.
     */
    public static String getWIFISSID(Context currentContext) {

        String strCurrentSSID = "";

        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion > Build.VERSION_CODES.O && apiVersion < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager = (ConnectivityManager) currentContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    strCurrentSSID = "unknown ssid";
                } else if (networkInfo.getExtraInfo() != null) {
                    strCurrentSSID = networkInfo.getExtraInfo().replace("\"", "");
                } else {
                    strCurrentSSID = "unknown ssid";
                }
            } else {
                strCurrentSSID = "unknown ssid";
            }
        } else {
            WifiManager wifiManager = (WifiManager) currentContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            strCurrentSSID = wifiManager.getConnectionInfo().getSSID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                strCurrentSSID = strCurrentSSID.replace("\"", "");
            }
        }

        Log.e("Util", "getWIFISSID,获取到当前WIFI:::" + strCurrentSSID);
        // Android reports the text "<unknown ssid>" when the SSID is unavailable. Any result
        // containing "unknown ssid", including the fallback set above, becomes an empty string.
        if (strCurrentSSID.indexOf("unknown ssid") >= 0)
            strCurrentSSID = "";
        return strCurrentSSID;
    }

    /**
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s) {
        // Parses in the device's default time zone and returns epoch milliseconds as text. Text
        // not matching the pattern returns "0", which is also the result for the epoch itself.
        String res = "0";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return res;
        }
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    /**
     * 将时间戳转为时间
     */
    public static String stampToTime(String s) {
        String res = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // s must be decimal millisecond text; anything else throws NumberFormatException to the
        // caller. Formatting uses the default time zone, so the result mirrors dateToStamp.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float v) {
        final float f = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 10 dp at
        // density 2.75 → 27.5 + 0.5 = 28 px.
        return (int) (v * f + 0.5f);
    }

    // 字节转换成字符串
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking maps negative bytes to 0–255, so toHexString yields at most two lowercase
            // digits; single digits get a leading 0, e.g. -1 → 255 → "ff", 10 → "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // 字符串转换成字节码
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing is needed because charToByte only recognises uppercase digits.
        hexString = hexString.toUpperCase();
        // Two characters make one byte, and an odd trailing character is ignored, e.g. "1aF" →
        // length 1 → {0x1A}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high digit is shifted into the upper nibble and ORed with the low one, e.g. '1'
            // → 0x10, 'A' → 10, giving 0x1A.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Index of c in the uppercase digit table, so '0'–'F' map to 0–15.
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 将二进制转换为十六进制
     */
    public static String binaryString2hexString(String bString) {
        // The length must be a multiple of 8, so every 4-bit group is complete and the output has
        // an even number of hex digits.
        if (bString == null || bString.equals("") || bString.length() % 8 != 0)
            return null;
        StringBuffer tmp = new StringBuffer();
        int iTmp = 0;
        for (int i = 0; i < bString.length(); i += 4) {
            iTmp = 0;
            for (int j = 0; j < 4; j++) {
                // Weights each bit by 8, 4, 2, 1, e.g. "1010" → 8 + 0 + 2 + 0 = 10 → "a". Any
                // character other than a digit throws NumberFormatException.
                iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            tmp.append(Integer.toHexString(iTmp));
        }
        String hexStr = tmp.toString();
        if (hexStr.length() < 2) {
            hexStr = "0" + hexStr;
        }
        return hexStr;
    }

    /**
     * 16进制转2进制
     */
    public static String hexToBinary(String hex) {
        // Concatenates a 4-character group for each hex digit, e.g. "a3" → "1010" + "0011". For a
        // non-hex character toBinaryNibble returns null, which string concatenation appends as the
        // text "null".
        String upperCaseHex = hex.toUpperCase();
        String binary = "";
        for (int i = 0; i < upperCaseHex.length(); ++i) {
            binary = binary + toBinaryNibble(upperCaseHex.charAt(i));
        }
        return binary;
    }

    private static String toBinaryNibble(char hexDigit) {
        switch (hexDigit) {
            case '0':
                return "0000";
            case '1':
                return "0001";
            case '2':
                return "0010";
            case '3':
                return "0011";
            case '4':
                return "0100";
            case '5':
                return "0101";
            case '6':
                return "0110";
            case '7':
                return "0111";
            case '8':
                return "1000";
            case '9':
                return "1001";
            case 'A':
                return "1010";
            case 'B':
                return "1011";
            case 'C':
                return "1100";
            case 'D':
                return "1101";
            case 'E':
                return "1110";
            case 'F':
                return "1111";
            default:
                return null;
        }
    }

    /**
     * Writes a PNG named strName into the app photo folder and returns its path. Returns "" when
     * the image can't be loaded or saved.
     */
    public static String disposeSmallPhoto(String strPath, String strName) {

        Bitmap src = Util.loadBitmap(strPath, true);

        if (src == null)
            return "";

        int iOriginalBMWidth = src.getWidth();    //原图宽
        int iOriginalBMHegith = src.getHeight();//原图高

        float dScaleTotal = 1.0f;    //缩放比例


        //1、判断 宽高有一个边大于150，先做比例缩放
        if (iOriginalBMHegith > 150 || iOriginalBMWidth > 150) {

            Log.e("TAG", "宽高不在指定尺寸内，需要等比缩放！");

            //有超出限制的边，做比例缩放
            float dScaleWidth = 150f / iOriginalBMWidth;
            float dScaleHeight = 150f / iOriginalBMHegith;

            // The smaller ratio wins, so both sides end at most 150, e.g. 600x300 → 0.25 vs 0.5 →
            // 0.25 → 150x75. Images already within 150 keep scale 1.
            if (dScaleWidth > dScaleHeight) {
                dScaleTotal = dScaleHeight;
                Log.e("TAG", "高比例更大，整体缩小比例：" + dScaleTotal);
            } else if (dScaleWidth < dScaleHeight) {
                dScaleTotal = dScaleWidth;
                Log.e("TAG", "宽比例更大，整体缩小比例：" + dScaleTotal);
            } else {
                dScaleTotal = dScaleWidth;
                Log.e("TAG", "宽高比例一致，整体缩小比例：" + dScaleTotal);
            }
            //比例缩放原图
            src = BitmapUtil.getInstance().scaleBitmap(src, dScaleTotal);

        }

        //2、缩放后 的宽高
        int iDBMWidth = src.getWidth();    //目标图宽
        int iDBMHeight = src.getHeight();    //目标图高

        //3、创建画布
        int iCanvasWidth = iDBMWidth;        //画布宽
        int iCanvasHeight = iDBMHeight;            //画布高

        // The canvas is exactly the image size, so the image sits at the origin and the black fill
        // only shows through transparent pixels.
        int iTagXInCanvas = 0;    //目标图片在画布的 X 坐标
        int iTagYInCanvas = 0;    //目标图片在画布的 Y 坐标

        Log.e("TAG", "目标图片宽：" + iDBMWidth + ",高：" + iDBMHeight
                + ",放置画布位置：x：" + iTagXInCanvas + ",y：" + iTagYInCanvas);

        Bitmap bm = Bitmap.createBitmap(iCanvasWidth, iCanvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        //填充背景颜色为黑色【按命令要求，背景应该是单色】
        canvas.drawColor(Color.BLACK);

        float fMainX = iTagXInCanvas;
        float fMainY = iTagYInCanvas;

        //4，将目标图片 绘制在画布上
        canvas.drawBitmap(src, fMainX, fMainY, null);
        canvas.save();
        canvas.restore();

        // disposeCanvasToThreeByPath passes the stem of the horizontal file here, so all three
        // outputs share one name prefix.
        String photoPath = getAppCacheDirPath() + "/" + strName + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(photoPath);
            //压缩画布，并输出到指定路径
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            Log.e("TAG", "缩略图保存成功！path:" + photoPath);

            //Bitmap 回收
            if (!src.isRecycled())
                src.recycle();

            return photoPath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "缩略图保存失败，" + e.getMessage());

            //Bitmap 回收
            if (!src.isRecycled())
                src.recycle();

            return "";
        }
    }

    /**
     * Returns the paths {horizontal, vertical, thumbnail}, or null if either canvas fails. Each
     * rendering reloads the source from path, and a failed thumbnail leaves slot 2 null.
     * iAddMargin is a percentage.
     */
    public static String[] disposeCanvasToThreeByPath(String path, int iAddMargin) {
        String[] arrPhotoPath = new String[3];

        //横向
        String strPhotoPathH;
        //竖向
        String strPhotoPathV;
        //缩略图
        String strPhotoPathS;

        // One timestamp is shared by both renderings, so their names differ only in the "@" marker
        // and the _h/_v suffix.
        String strTimeStamp = System.currentTimeMillis() + "";
        // Converts the percentage to a fraction, e.g. 15 → 0.15, as disposeCanvasByOrientation
        // expects.
        float fAddMArgin = iAddMargin / 100f;

        strPhotoPathH = disposeCanvasByOrientation(path, strTimeStamp, false, fAddMArgin);//原图，横向
        strPhotoPathV = disposeCanvasByOrientation(path, strTimeStamp, true, fAddMArgin);//原图，竖向

        if (strPhotoPathH.equalsIgnoreCase("") || strPhotoPathV.equalsIgnoreCase(""))
            return null;

        String strPhotoName = strPhotoPathH.substring(strPhotoPathH.lastIndexOf("/") + 1);
        strPhotoName = strPhotoName.substring(0, strPhotoName.lastIndexOf("_"));
        strPhotoPathS = disposeSmallPhoto(path, strPhotoName);//缩略图

        if (!strPhotoPathH.equalsIgnoreCase("")) {
            arrPhotoPath[0] = strPhotoPathH;
        }
        if (!strPhotoPathV.equalsIgnoreCase("")) {
            arrPhotoPath[1] = strPhotoPathV;
        }
        if (!strPhotoPathS.equalsIgnoreCase("")) {
            arrPhotoPath[2] = strPhotoPathS;
        }
        return arrPhotoPath;
    }

    /**
     * 【处理画布相关数据】
     * <p>
     * 根据路径和放置方向，生成一张 1024x600 的画布图片。
     *
     * @param addMargin 0~1，单方向留白占比。若缩放后某方向剩余空间占画布的比例小于该值，则放大填满该方向。
     */
    private static String disposeCanvasByOrientation(String path, String strTimeStamp, boolean bRotate, float addMargin) {
        String photoPath = "";

        Bitmap src = Util.loadBitmap(path, true);

        if (src == null)
            return "";

        int iOriginalBMWidth = src.getWidth();    //原图宽
        int iOriginalBMHegith = src.getHeight();//原图高

        Log.e("TAG", "原始图片宽：" + iOriginalBMWidth + ",高：" + iOriginalBMHegith);

        int iCanvasWidth = 1024;    //画布宽，像素
        int iCanvasHeight = 600;    //画布高，像素

        String strPhotoType = "";
        // Both vertical branches rotate by 90 degrees and both horizontal branches rotate nothing;
        // the branches differ only in the marker, "@01" for a portrait source and "@00" for a
        // landscape one, which goes into the file name.
        if (bRotate) {//垂直放置
            strPhotoType = STR_PHOTO_TYPE_V;
            if (iOriginalBMWidth < iOriginalBMHegith) {//原图竖屏，垂直放置，需要旋转。
                Log.e("TAG", "原图竖屏，垂直放置，需要旋转！90");
                src = BitmapUtil.getInstance().rotateBitmap(src, 90);
                strTimeStamp = strTimeStamp + "@01";
            } else {//原图横屏，垂直放置的图片，需要旋转。
                Log.e("TAG", "原图横屏，垂直放置的图片，需要旋转。90");
                src = BitmapUtil.getInstance().rotateBitmap(src, 90);
                strTimeStamp = strTimeStamp + "@00";
            }
        } else {//水平放置
            strPhotoType = STR_PHOTO_TYPE_H;
            if (iOriginalBMWidth < iOriginalBMHegith) {//原图竖屏，水平放置，不需要旋转
                Log.e("TAG", "原图竖屏，水平放置，不需要旋转。");
                strTimeStamp = strTimeStamp + "@01";
            } else {//原图横屏，水平放置的图片，不需要旋转。
                Log.e("TAG", "原图横屏，水平放置的图片，不需要旋转。");
                strTimeStamp = strTimeStamp + "@00";
            }
        }

        int iSrcBMWidth = src.getWidth();    //原图宽
        int iSrcBMHeight = src.getHeight();//原图高

        // Width/height ratios outside 0.8–1.2 count as clearly non-square and enable the margin
        // step below, e.g. 4000x3000 → 1.33 → enabled.
        float fRateSrc = iSrcBMWidth / (float) iSrcBMHeight;//原图宽高比例
        boolean autoFillBlack = false;
        if (fRateSrc < 0.8 || fRateSrc > 1.2) {
            autoFillBlack = true;
        }

        Log.e("TAG", "宽高比: " + fRateSrc + ",是否需要自动填充：" + autoFillBlack);
        Log.e("TAG", "将要处理的图片宽：" + iSrcBMWidth + ",高：" + iSrcBMHeight);

        float dChangeDmgTotal = 1.0f;    //缩放比例

        float dChangeDmgW = iCanvasWidth / (float) iSrcBMWidth;
        float dChangeDmgH = iCanvasHeight / (float) iSrcBMHeight;

        // Takes the smaller ratio so the whole image fits inside 1024x600, e.g. 2048x1536 → 0.5 vs
        // 0.39 → 0.39 → 800x600.
        if (dChangeDmgW > dChangeDmgH) {
            dChangeDmgTotal = dChangeDmgH;
            Log.e("TAG", "高比例更大，整体缩小比例：" + dChangeDmgTotal);
        } else if (dChangeDmgW < dChangeDmgH) {
            dChangeDmgTotal = dChangeDmgW;
            Log.e("TAG", "宽比例更大，整体缩小比例：" + dChangeDmgTotal);
        } else {
            dChangeDmgTotal = dChangeDmgW;
            Log.e("TAG", "宽高比例一致，整体缩小比例：" + dChangeDmgTotal);
        }

        //	不进行比例统一；放大缩小图片，画到画布中，剩余部分按常规规则，自动填充黑色填满画布。

        float fTriH = iSrcBMHeight / (float) iCanvasHeight;
        float fTriW = iSrcBMWidth / (float) iCanvasWidth;
        float fRate = dChangeDmgTotal;

        Matrix mx = new Matrix();
        //图片未超出画布时，按较长的一边计算比例
        if (fTriH <= 1 && fTriW <= 1) {
            // When the image already fits, it is scaled up by the larger side's fill fraction,
            // e.g. 512x200 → fTriW 0.5, fTriH 0.33 → rate 2 → 1024x400. This always equals the fit
            // ratio above; larger images keep that ratio and shrink.
            if (fTriH > fTriW) {
                fRate = 1 / fTriH; // 长高的情况
            } else {
                fRate = 1 / fTriW; // 长宽的情况
            }
        }

        float fResultW = fRate * iSrcBMWidth;
        float fResultH = fRate * iSrcBMHeight;
        Log.e("TAG", "计算得出，一次处理后，比例为：" + fRate + ",图片宽：" + fResultW + ",高：" + fResultH);

        // Runs only for non-square images with a margin set. If the unused fraction of one canvas
        // side is positive but below addMargin, the scale switches to that side's ratio so the
        // side is filled and the other side overflows. fRate2 is only logged.
        if (addMargin > 0 && autoFillBlack) {
            float fDifferW = 1.f - fResultW / 1024.f;
            float fDifferH = 1.f - fResultH / 600.f;

            float fRate2;
            // E.g. 2048x1000 with margin 0.2: fit 0.5 gives 1024x500, fDifferH = 1 − 500/600 ≈
            // 0.17 < 0.2, so fRate = 0.6 gives 1229x600, and the centring below crops the width.
            if (fDifferH > 0 && fDifferH < addMargin) {//按高
                fRate2 = iCanvasHeight / fResultH;
                fRate = dChangeDmgH;
            } else if (fDifferW > 0 && fDifferW < addMargin) {//按宽
                fRate2 = iCanvasWidth / fResultW;
                fRate = dChangeDmgW;
            } else {
                fRate2 = 0.f;
            }

            if (fRate2 > 0) {
                Log.e("TAG", "计算得出，二次处理，自动填充比例为：" + fRate2);
                Log.e("TAG", "计算得出，二次处理后，目的宽：" + (fResultW * fRate2) + ",高：" + (fRate2 * fResultH));
            } else {
                Log.e("TAG", "超出补偿范围，为保障图片显示效果，不用二次缩放");
            }
        }

        Log.e("TAG", "最终图片缩放比例：" + fRate);

        Bitmap dst = BitmapUtil.getInstance().scaleBitmap(Bitmap.createBitmap(src), fRate);
        int iDBMWidth = dst.getWidth();    //目标图宽
        int iDBMHeight = dst.getHeight();    //目标图高
        //3、创建画布
        // Integer division centres the image. The offsets go negative when the image overflows the
        // canvas.
        int iTagXInCanvas = (iCanvasWidth - iDBMWidth) / 2;    //目标图片在画布的 X 坐标（居中）
        int iTagYInCanvas = (iCanvasHeight - iDBMHeight) / 2;    //目标图片在画布的 Y 坐标

        Log.e("TAG", "目标图片宽：" + iDBMWidth + ",高：" + iDBMHeight
                + ",放置画布位置：x：" + iTagXInCanvas + ",y：" + iTagYInCanvas);

        Bitmap bm = Bitmap.createBitmap(iCanvasWidth, iCanvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        //填充背景颜色为黑色【按命令要求，背景应该是单色】
        canvas.drawColor(Color.BLACK);

        float fMainX = iTagXInCanvas;
        float fMainY = iTagYInCanvas;

        //4，将目标图片 绘制在画布上
        canvas.drawBitmap(dst, fMainX, fMainY, null);
        canvas.save();
        canvas.restore();

        // src is released once drawn; dst is released on both the success and the failure path
        // after saving.
        if (!src.isRecycled())
            src.recycle();

        String strJpgPath = getAppCacheDirPath() + "/" + strTimeStamp + strPhotoType + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(strJpgPath);
            //压缩画布，并输出到指定路径
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Log.e("TAG", "原图保存成功！角度：" + strPhotoType + "，path:" + strJpgPath);
            photoPath = strJpgPath;

            if (!dst.isRecycled())
                dst.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "画布保存失败，" + e.getMessage());

            if (!dst.isRecycled())
                dst.recycle();
        }

        // Still "" when saving failed, because photoPath is set only after compression succeeds.
        return photoPath;
    }

    /**
     * 【加载图片】
     *
     * @param bFixExifRotation 是否根据 EXIF 信息矫正方向
     */
    public static Bitmap loadBitmap(String path, boolean bFixExifRotation) {

        Bitmap src = BitmapUtil.getInstance().openImage(path);

        if (!bFixExifRotation)
            return src;//不做矫正。

        ExifInterface srcExif = null;
        try {
            // If EXIF can't be read, srcExif stays null and the bitmap is returned unrotated.
            srcExif = new ExifInterface(path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //是否旋转！
        int iRotate = 0;
        if (srcExif != null) {
            // Only the three pure-rotation tags turn the image; mirrored orientations and a
            // missing tag (default 0) leave it as loaded.
            int tag = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    iRotate = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    iRotate = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    iRotate = 270;
                    break;
                }
                default:
                    iRotate = 0;
                    break;
            }

            if (iRotate != 0) {
                Log.e("TAG", "该图片被苹果系统旋转过，需要自动旋转回来！角度:" + iRotate);
                Matrix matrix = new Matrix();
                matrix.postRotate(iRotate);
                // Builds a rotated copy from the whole bitmap; filtering smooths the resampled
                // pixels.
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            }
        }

        return src;
    }

    //获取app缓存目录
    public static String getAppCacheDirPath() {
        // Under the app's internal files directory; the folder is created on first use.
        File fPath = new File(DemoApplication.getInstance().getFilesDir().getAbsolutePath(), "FAM36-Photo");
        if (!fPath.exists()) {
            fPath.mkdirs();
        }
        return fPath.getPath();
    }

    //获取sd卡缓存目录
    public static String getAppSDDirPath() {
        // Same folder name, but at the root of shared external storage.
        File fPath = new File(Environment.getExternalStorageDirectory(), "FAM36-Photo");
        if (!fPath.exists()) {
            fPath.mkdirs();
        }
        return fPath.getPath();
    }

    /**
     * 【将图片路径，转换为byte[] 图片空间数据】
     *
     * @param keepFile 为 false 时读取后删除本地文件
     */
    public static byte[] getImageStream(String path, boolean keepFile) {
        byte[] picBytes = null;
        File imgFile = new File(path);

        try {
            // Copies the file into memory in 1 KB chunks. If opening or reading fails, the method
            // returns null and the file is kept.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            FileInputStream is = new FileInputStream(imgFile);

            byte[] b = new byte[1024];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                output.write(b, 0, len);
            }
            is.close();
            output.close();

            picBytes = output.toByteArray();//返回输出流字节数组，即为图片的字节

            //判断清除
            if (!keepFile) {
                //删除本地文件，节省存储空间。
                if (imgFile.exists()) {
                    // Deletion happens only after a complete read, and only when the caller passed
                    // keepFile false.
                    imgFile.delete();
                }
            }
            return picBytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return picBytes;
    }

    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Raw offset in whole hours, truncated toward zero and ignoring daylight saving, e.g.
        // +5:30 → 19800000 ms → "5".
        String timezone = timeZone.getRawOffset() / (3600000) + "";
        return timezone;
    }

    public static String getTimestamp() {
        Long tsLong = System.currentTimeMillis();
        // Drops the last three digits of the millisecond count, giving whole seconds as text, e.g.
        // "1234567890123" → "1234567890".
        String ts = tsLong.toString().substring(0, tsLong.toString().length() - 3);
        return ts;
    }

    public static String getTime(int hour, int monite) {

        // Zero-pads each part to two digits and joins them without a separator, e.g. 9, 5 →
        // "0905".
        String strHour = hour < 10 ? ("0" + Integer.toString(hour)) : Integer.toString(hour);
        String strMonite = monite < 10 ? ("0" + Integer.toString(monite)) : Integer.toString(monite);

        return strHour + strMonite;
    }

    public static String getMAC(String str) {
        String mac = "";
        // Splits the text into two-character groups joined by colons, e.g. "a1b2c3" → "a1:b2:c3".
        // An odd last character is dropped, and input shorter than 2 throws when substring gets
        // -1.
        int num = str.length() / 2;
        for (int i = 0; i < num; i++) {
            mac += str.substring(2 * i, 2 * (i + 1)) + ":";
        }
        return mac.substring(0, mac.length() - 1);
    }

    public static String getStrNowLanguageType() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        // Any language code containing "zh" maps to "zh"; every other language maps to "en".
        if (language.indexOf("zh") >= 0) {
            language = "zh";
        } else {
            language = "en";
        }
        return language;
    }
}
