/*
 * Wraps the HTTP commands that a storage device answers on its local network, all sent to port
 * 1080 of the host returned by ProtocolHttpUtl.getStrDevNetWorkAddress(). Each method builds a
 * query URL with a cmd parameter and hands it to HttpUtil along with a callback and the activity's
 * handler. An HTTP 200 body is parsed with Gson or org.json and passed to listener.onSuccess with
 * code 1. Other status codes and transport errors go to listener.onError. Most methods show the
 * activity's waiting dialog on request and dismiss it in both callbacks, while the two upload
 * methods forward the raw status and body unparsed.
 */
package com.tuya.appsdk.sample.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.ResultDeleteInfo;
import com.tuya.appsdk.sample.data.ResultDevInfo;
import com.tuya.appsdk.sample.data.ResultPhotoList;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONObject;

public class HttpDevVolume {
    private static String TAG = "HttpDevVolume";
    /**
     * Shared by all methods; it is created together with the singleton, so it is set only once
     * getInstance has run.
     */
    private static Gson gsonInfo;
    private static HttpDevVolume httpDevVolume;

    /**
     * Lazily creates the single instance and the Gson parser on the first call; later calls return
     * the same object.
     */
    public static HttpDevVolume getInstance() {
        if (httpDevVolume == null) {
            httpDevVolume = new HttpDevVolume();
            gsonInfo = new Gson();
        }
        return httpDevVolume;
    }

    /**
     * 通过局域网模式获取存储设备信息
     *
     * @param baseActivity
     * @param isDialogShow
     * @param listener
     */
    public void getPhotoInfoByIP(final BaseActivity baseActivity, boolean isDialogShow, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialogShow) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        // The cmd=info query asks for the storage information, which is parsed into ResultDevInfo
        // below.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=info";
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                // The dialog is dismissed before the status check, so it closes whether or not the
                // reply is 200.
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    ResultDevInfo resultDevInfo = gsonInfo.fromJson(value, ResultDevInfo.class);
                    // The 1 is the success code that every parsed reply passes to the listener; it
                    // is not the HTTP status.
                    listener.onSuccess(1, resultDevInfo, strSummary);

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                // Transport failures go straight to onError with HttpUtil's error code and text.
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 通过局域网模式获取图片列表
     *
     * @param baseActivity
     * @param isDialogShow
     * @param startIndex
     * @param maxNum
     * @param listener
     */
    public void getPhotoListByIP(final BaseActivity baseActivity, boolean isDialogShow, int startIndex, int maxNum, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialogShow) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        // Paging values are appended as plain integers; for example, startIndex 20 and maxNum 10
        // give "...cmd=list&Startindex=20&Maxnum=10".
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=list&Startindex=" + startIndex + "&Maxnum=" + maxNum;
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    ResultPhotoList resultPhotoList = gsonInfo.fromJson(value, ResultPhotoList.class);
                    // checkDataValid runs on the parsed list before it reaches the listener.
                    resultPhotoList.checkDataValid();
                    listener.onSuccess(1, resultPhotoList, strSummary);
                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 通过局域网模式删除存储的文件
     *
     * @param activity
     * @param listPath
     * @param listener
     */

    public void deletePhotoByPath(final BaseActivity activity, List<String> listPath, final HttpVolume.HttpHelperCallBack listener) {
        // This call neither shows nor dismisses the waiting dialog, so any progress display is
        // left to the caller.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=pathdel";
        String key = "path";
        String value = "";
        // The first path uses the key "path" and later ones append their index, so three paths
        // give "&path=a&path1=b&path2=c". An empty list sends only cmd=pathdel.
        for (int i = 0; i < listPath.size(); i++) {
            if (i == 0) {
                key = "path";
            } else {
                key = "path" + i;
            }
            // Each path is encoded, so a space, "&" or "#" in a file name stays part of it.
            value = Uri.encode(listPath.get(i));
            String httpValue = "&" + key + "=" + value;
            strUrl = strUrl + httpValue;
        }

        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                if (iCode == HttpURLConnection.HTTP_OK) {
                    // A 200 reply is parsed into ResultDeleteInfo and handed on with success code
                    // 1.
                    ResultDeleteInfo resultDeleteInfo = gsonInfo.fromJson(value, ResultDeleteInfo.class);
                    listener.onSuccess(1, resultDeleteInfo, strSummary);
                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                listener.onError(errorCode, value);
            }
        }, activity.getHandler());

    }

    /**
     * 格式化存储的文件
     */
    public void onFormattingSDCard(final BaseActivity baseActivity, boolean isShowDialog, final HttpVolume.HttpHelperCallBack listener) {
        // No dialog is shown here. The success branch does not call dismissWaiting, while the
        // error branch does.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=formatsd";
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // optInt returns 0 when "index" is missing or not a number, so such a
                        // reply still reports success, with index 0.
                        int index = jsonObject.optInt("index");
                        listener.onSuccess(1, index, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not valid JSON is reported with the fixed code -999 and
                        // the parser's message, which keeps it apart from HTTP status codes.
                        listener.onError(-999, e.getMessage());
                    }
                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 获取时间和亮度信息
     */

    public void getTimeAndLuminance(final BaseActivity baseActivity, boolean isShowDialog, final HttpVolume.HttpHelperCallBack listener) {
        if (isShowDialog) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=cfg";
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // JSONObject.get throws when a key is absent, so a reply missing
                        // displaytime or bright lands in the catch as error -999. Both values are
                        // turned into text and passed as a two-element array, display time first
                        // and brightness second.
                        String displayTime = jsonObject.get("displaytime").toString();
                        String bright = jsonObject.get("bright").toString();
                        listener.onSuccess(1, new String[]{displayTime, bright}, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(-999, e.getMessage());
                    }

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 修改显示时间
     *
     * @param baseActivity
     * @param isDialog
     * @param time
     * @param listener
     */
    public void setByTime(final BaseActivity baseActivity, boolean isDialog, int time, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialog) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        // The new display time is sent as a plain integer. The listener receives the displaytime
        // value the device echoes back, in whatever JSON type it has.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=cfg&displaytime=" + time;
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        Object displayTime = jsonObject.get("displaytime");
                        listener.onSuccess(1, displayTime, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(-999, e.getMessage());
                    }

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 修改屏幕亮度
     *
     * @param baseActivity
     * @param isDialog
     * @param brightness
     * @param listener
     */
    public void setScreenBrightness(final BaseActivity baseActivity, boolean isDialog, int brightness, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialog) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        // Follows the same pattern as setByTime but with the bright parameter; the echoed "bright"
        // value goes to the listener.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=cfg&bright=" + brightness;
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        Object brightNess = jsonObject.get("bright");
                        listener.onSuccess(1, brightNess, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(-999, e.getMessage());
                    }

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 修改密码
     *
     * @param baseActivity
     * @param isDialog
     * @param password
     * @param listener
     */
    public void changeControlPassword(final BaseActivity baseActivity, boolean isDialog, String password, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialog) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        // Uri.encode percent-encodes the password, so characters such as "&", "=" or spaces stay
        // inside the passwd parameter instead of splitting the query.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=cfg&passwd=" + Uri.encode(password);
        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        Object passwd = jsonObject.get("passwd");
                        listener.onSuccess(1, passwd, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(-999, e.getMessage());
                    }

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 时间定时设置
     */
    public void getTimeInfoAndSetTime(final BaseActivity baseActivity, boolean isDialog, boolean isGetData, String timezone, String settime, int enon, int enoff, String ontime, String offtime, final HttpVolume.HttpHelperCallBack listener) {
        if (isDialog) {
            baseActivity.showWaiting(baseActivity.getString(R.string.qing_shaohou));
        }
        String strUrl;
        // When isGetData is true, only cmd=timeonoff is sent, the remaining arguments are ignored,
        // and the reply holds the current schedule. Otherwise every setting is sent in one
        // request.
        if (isGetData) {
            strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=timeonoff";
        } else {
            // The string fields are percent-encoded, while enon and enoff are appended as
            // integers.
            strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf.html?cmd=timeonoff" + "&timezone=" + Uri.encode(timezone) + "&settime=" + Uri.encode(settime) + "&enon=" + enon + "&enoff=" + enoff + "&ontime=" + Uri.encode(ontime) + "&offtime=" + Uri.encode(offtime);
        }

        HttpUtil.getIntance().startRequestHttpByValue(strUrl, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                baseActivity.dismissWaiting();
                if (iCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // The whole parsed object is passed on, so the caller reads whichever
                        // fields the device returned.
                        listener.onSuccess(1, jsonObject, strSummary);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(-999, e.getMessage());
                    }

                } else {
                    listener.onError(iCode, value);
                }
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                baseActivity.dismissWaiting();
                listener.onError(errorCode, value);
            }
        }, baseActivity.getHandler());
    }

    /**
     * 升级文件采用按路径的形式
     *
     * @param activity
     * @param filename
     * @param listener
     * @throws MalformedURLException
     */
    public void upFirmwareFile(final BaseActivity activity, String filename, final HttpVolume.HttpHelperCallBack listener) throws MalformedURLException {
        // Firmware goes to pf_upfw.html rather than pf.html and is sent by
        // HttpUtil.startUploadFileByPath from the given local path, with no waiting dialog.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf_upfw.html";
        HttpUtil.getIntance().startUploadFileByPath(strUrl, filename, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                // The HTTP status is forwarded as it is, instead of 1, and the body is not parsed,
                // so the listener has to check the code itself.
                listener.onSuccess(iCode, value, strSummary);
            }

            @Override
            public void onRequestError(int errorCode, String value) {
                listener.onError(errorCode, value);
            }
        }, activity.getHandler());
    }

    /**
     * 文件上传的接口
     */
    public void uploadFileNative(final BaseActivity activity, String filePath, final HttpVolume.HttpHelperCallBack listener) throws MalformedURLException {
        // Follows the same flow as upFirmwareFile but posts to pf_up.html; again no dialog is
        // shown, and the raw status and body go to the listener.
        String strUrl = "http://" + ProtocolHttpUtl.getStrDevNetWorkAddress() + ":1080/pf_up.html";
        HttpUtil.getIntance().startUploadFileByPath(strUrl, filePath, new HttpUtil.HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(int iCode, String value, String strSummary) {
                listener.onSuccess(iCode, value, strSummary);

            }

            @Override
            public void onRequestError(int errorCode, String value) {
                listener.onError(errorCode, value);
            }
        }, activity.getHandler());
    }
}
