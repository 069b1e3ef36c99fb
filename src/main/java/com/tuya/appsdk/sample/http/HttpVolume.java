/*
 * Sends account and device requests to a remote service and turns each JSON reply into a single
 * call on a HttpHelperCallBack. Most public methods follow the same path: show a waiting dialog on
 * the given activity, put query parameters into HttpParams, hand them to HttpUtil.get with an OkGo
 * StringCallback, dismiss the dialog and read the reply's status field. The three login-style
 * calls store the returned token in the shared static ProtocolHttpUtl.strUserLoginToken, and the
 * device calls send it back as userToken. A login therefore has to succeed before device requests
 * carry a valid token. getHttpParameter and getSha1 build the nonce, timestamp and SHA-1 signature
 * that loginWXIDInfo sends.
 */
package com.tuya.appsdk.sample.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tuya.appsdk.sample.BaseActivity;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.data.PhotoDeviceInfo;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields of their own; the only shared state is the static instance below and
 * the token kept in ProtocolHttpUtl.
 */
public class HttpVolume {

    /**
     * Set on the first getInstance call. No constructor is declared, so the implicit public one
     * still lets code create other instances with new.
     */
    private static HttpVolume mInstance = null;
    /**
     * Used as the log tag only by getSmsCode and getHttpParameter; the other methods pass literal
     * tags.
     */
    private static String TAG = "HttpUtl";

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static HttpVolume getInstance(){
        if (null == mInstance){
            mInstance = new HttpVolume();
        }
        return mInstance;
    }

    /**
     * 1 注册用户信息
     */
    public void registerUserInfo(final BaseActivity activity, final String userId, final String userPsw, final HttpHelperCallBack callBack){
        // activity may be null. Every dialog call in this method checks for null, so the request
        // still goes out with no UI.
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // The endpoint address comes from ProtocolHttpUtl; this class only adds the parameters.
        final String url = ProtocolHttpUtl.getRegisterUserUrl();
        Log.e("HttpUtl","registerUserInfo，url==="+url);
        HttpParams params = new HttpParams();
        // Concatenating with an empty string makes the id text, so a null userId is sent as the
        // word null.
        params.put("userID","" + userId);
        params.put("password",userPsw);
        params.put("productid", "YOUR_PRODUCT_ID");
        // The caller learns the outcome only through callBack, from inside this anonymous
        // StringCallback; the method itself returns nothing.
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                // Only a 200 reply is parsed. Any other code that reaches onSuccess dismisses the
                // dialog but calls neither callback method.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    String strResMsg = response.body();
                    Log.e("HTTPUtl", "registerUserInfo请求成功！" + strResMsg);
                    try {
                        // A body that is not a JSON object throws here, and the catch below
                        // reports it as onError(-1, exception message).
                        JSONObject jsonObject = new JSONObject(strResMsg);
                        boolean status = jsonObject.optBoolean("status");
                        String msg = jsonObject.optString("msg");
                        // On success the payload is empty. On failure the numeric result field
                        // becomes the error code, and optInt gives 0 when that field is missing or
                        // not numeric.
                        if (status){
                            callBack.onSuccess(1,"","");

                        }else {
                            int code = jsonObject.optInt("result");
                            callBack.onError(code,msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onError(-1,e.getMessage());
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                // StringCallback's own onError runs first; then the dialog is dismissed and the
                // caller gets -1 with the exception text.
                super.onError(response);
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
        });
    }

    /**
     * 2 登录用户信息
     */
    public void loginUserInfo(final BaseActivity activity, final String userId, final String userPsw, final HttpHelperCallBack callBack, Handler handler){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // The flow matches registerUserInfo, except that the HTTP status is not checked and a
        // token is kept on success.
        final String url = ProtocolHttpUtl.getLoginUserUrl();
        Log.e("HttpUtl","loginUserInfo，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userID","" + userId);
        // The password goes under userPswd here, while registerUserInfo sends it under password.
        params.put("userPswd",userPsw);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                if (null != activity) {
                    activity.dismissWaiting();
                }
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                // Any body that reaches onSuccess is parsed, whatever its HTTP status code.
                String strResMsg = response.body();
                // The body carries the login token, so it is not logged
                Log.e("HTTPUtl", "loginUserInfo请求成功！");
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    // result is read twice: as an int for the failure code and, when status is
                    // true, as the token string. For a token such as "abc", optInt gives 0, which
                    // is not used on that path.
                    int code = jsonObject.optInt("result");
                    if (status){
                        String strToken = jsonObject.optString("result");
                        // A Message with the login-ok code and a Bundle holding userName and
                        // strToken is built here, but only the token string goes to the callback.
                        Message msgHearder = new Message();
                        msgHearder.what = ProtocolHttpUtl.HTTP_RESPONSE_LOGIN_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("userName",userId);
                        bundle.putString("strToken",strToken);
                        msgHearder.obj = bundle;
                        // Device requests later read this static field as userToken. It is
                        // overwritten by every successful login from any of the three login
                        // methods.
                        ProtocolHttpUtl.strUserLoginToken = strToken;
                        // The callback's message argument is the token String, so callers cast it
                        // to String.
                        callBack.onSuccess(1,strToken,"");
                    }else {
                        callBack.onError(code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 3 修改用户密码不需要SMS验证
     */
    public void updateAppUserPwd(final BaseActivity activity, final String uid, final String userPsw, final HttpHelperCallBack callBack, Handler handler){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // Needs no SMS code; updateAppUserPwdToCode is the variant that sends one.
        final String url = ProtocolHttpUtl.getUpdateAppUserPwd();
        Log.e("HttpUtl","updateAppUserPwd，url==="+url);
        HttpParams params = new HttpParams();
        // The account is identified by uid rather than the userID key used by login and register.
        params.put("uid","" + uid);
        params.put("userPswd",userPsw);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                if (null != activity) {
                    activity.dismissWaiting();
                }
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }

                String strResMsg = response.body();
                Log.e("HTTPUtl", "updateAppUserPwd 请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    if (status){
                        callBack.onSuccess(1,"","");
                    }else {
                        // The error code is always -1 here, because the server's result field is
                        // not read.
                        callBack.onError(-1,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 4 获取绑定设备列表
     */
    public void getBindDeviceList(final BaseActivity activity, final HttpHelperCallBack callBack){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // Shows the dialog and sends the stored token; the reply's result array becomes the device
        // list.
        final String url =  ProtocolHttpUtl.getBindDeviceListUrl();
        Log.e("HttpUtl","getBindDeviceList，url==="+url);
        HttpParams params = new HttpParams();
        // Reads the token stored by the last successful login. If no login has run, whatever
        // ProtocolHttpUtl holds is sent.
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        params.put("productid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                Log.e("HTTPUtl", "getBindDeviceList请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    String msg = jsonObject.optString("msg");
                    boolean status = jsonObject.optBoolean("status");
                    if (status){
                        // optJSONArray returns null when result is missing or not an array. The
                        // length() call in the loop then throws, and the catch reports onError(-1,
                        // ...).
                        JSONArray jsonResult = jsonObject.optJSONArray("result");
                        ArrayList<PhotoDeviceInfo> list = new ArrayList<>();
                        // Each element becomes a PhotoDeviceInfo keyed by its upper-cased mac, so
                        // mac "a1b2" becomes id "A1B2". A missing mac or macName yields an empty
                        // string.
                        for (int ii = 0; ii < jsonResult.length(); ii++){
                            JSONObject jsonobject = jsonResult.getJSONObject(ii);
                            String strDeviceName = jsonobject.optString("macName","");
                            String strDeviceId = jsonobject.optString("mac","").toUpperCase();
                            jsonobject.optInt("status");
                            PhotoDeviceInfo info = new PhotoDeviceInfo(strDeviceId);
                            info.setStrName(strDeviceName);
                            list.add(info);

                        }
                        // message is an ArrayList of PhotoDeviceInfo in the server's order. An
                        // empty array gives an empty list, which is still reported as success.
                        callBack.onSuccess(1,list,"");
                    }else {
                        callBack.onError(-1,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 5 增加新设备
     */
    public void setSubDevice(final BaseActivity activity,Boolean isShowDialog, final String strDeviceId, final HttpHelperCallBack callBack ){
        // isShowDialog is unboxed, so it must not be null. When it is true, activity must not be
        // null either; the dismiss calls below do their own null checks.
        if (isShowDialog) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        final String url = ProtocolHttpUtl.subDeviceUrl();
        Log.e("HttpUtl","setSubDevice，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        // The device id is upper-cased before sending, the same case getBindDeviceList gives its
        // ids.
        params.put("deviceID",strDeviceId.toUpperCase());
        params.put("productid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                Log.e("HTTPUtl", "setSubDevice请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");

                    if (status){
                        // The callback receives strDeviceId exactly as the caller passed it, not
                        // the upper-cased copy that was sent.
                        callBack.onSuccess(1,strDeviceId,"");
                    }else {
                        // result carries the server's error code. Every value except the one
                        // handled below goes to onError together with msg.
                        int errorCode = jsonObject.optInt("result");
                        // 113 is treated as success as well
                        if (errorCode == 113){
                            callBack.onSuccess(1,strDeviceId,"");
                        }else {
                            callBack.onError(errorCode,msg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 6 编辑设备名称
     */
    public void setDevName(final BaseActivity activity, final String strDeviceId, final String strDeviceName, final HttpHelperCallBack callBack ){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        final String url = ProtocolHttpUtl.getEditmacName();
        Log.e("HttpUtl","setDevName，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        // mac and macName are the same keys that getBindDeviceList reads from each list element.
        params.put("mac",strDeviceId.toUpperCase());
        params.put("macName",strDeviceName);
        params.put("productid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                Log.e("HTTPUtl", "setDevName 请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    if (status){
                        // Success returns the id as passed in. On failure the server's result code
                        // is forwarded with msg.
                        callBack.onSuccess(1,strDeviceId,"");
                    }else {
                        int errorCode = jsonObject.optInt("result");
                        callBack.onError(errorCode,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 7 解绑设备
     */
    public void unBindDevice(final BaseActivity activity, final String strDeviceId, final HttpHelperCallBack callBack ){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        final String url = ProtocolHttpUtl.unBindDeviceUrl();
        Log.e("HttpUtl","unBindDevice，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        // Unlike setSubDevice and setDevName, the id is sent in its given case, without
        // upper-casing.
        params.put("deviceID",strDeviceId);
        params.put("productid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                Log.e("HTTPUtl", "unBindDevice请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    if (status){
                        callBack.onSuccess(1,strDeviceId,"");
                    }else {
                        // A rejected unbind always reports -1 with the server's msg.
                        callBack.onError(-1,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 8 添加设备到服务器
     */
    public void addDeviceToServer(final BaseActivity activity, final String strMac, final HttpHelperCallBack callBack ){
        // No waiting dialog is shown here. Only the onError path calls dismissWaiting, guarded
        // against a null activity.
        final String url = ProtocolHttpUtl.getAddDeviceToDB();
        Log.e("HttpUtl","addDeviceToServer，url==="+url);

        HttpParams params = new HttpParams();
        // Sends the mac with the stored login token and constant authCode and pid values; the
        // product key here is pid, not productid.
        params.put("mac",strMac);
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        params.put("authCode","YOUR_AUTH_CODE");
        params.put("pid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                String strResMsg = response.body();
                Log.e("HTTPUtl", "addDeviceToServer请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    // This reply is judged by a success field rather than status. A missing field
                    // reads as false and leads to onError(-1, msg).
                    boolean success = jsonObject.optBoolean("success");
                    String msg = jsonObject.optString("msg");
                    if (success){
                        callBack.onSuccess(1,strMac,"");
                    }else {
                        callBack.onError(-1,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 9 微信登录接口
     */
    public void loginWXIDInfo(final BaseActivity activity, final String strOpenId, final String strUnionId,
                              final String userId, final HttpHelperCallBack callBack, Handler handler){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // This is the only request in the class that carries the signed nonce and timestamp.
        final String url = ProtocolHttpUtl.getLoginWXUrl();
        // Slots 0, 1 and 2 hold the nonce, the signature and the timestamp, and feed the three
        // params below in that order.
        final String[] strParameter = getHttpParameter();
        Log.e("HttpUtl","loginWXIDInfo，url==="+url);
        HttpParams params = new HttpParams();
        params.put("openid",strOpenId);
        params.put("unionid",strUnionId);
        params.put("nonce",strParameter[0]);
        params.put("signature",strParameter[1]);
        params.put("timestamp",strParameter[2]);
        // userID is optional. When it is null, the key is left out of the request entirely.
        if (userId != null){
            params.put("userID",userId);
        }
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                if (null != activity) {
                    activity.dismissWaiting();
                }
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                // The body carries the login token, so it is not logged
                Log.e("HTTPUtl", "loginWXIDInfo请求成功！");
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    // When status is true, result is an object, so optInt gives 0. The code
                    // matters only on the failure path.
                    int code = jsonObject.optInt("result");
                    if (status){
                        // optJSONObject returns null if result is not an object. The optString
                        // call then throws, and the catch reports onError(-1, ...).
                        JSONObject jsonObjectWx = jsonObject.optJSONObject("result");
                        String strToken = jsonObjectWx.optString("token");
                        String userName = jsonObjectWx.optString("userID");
                        Message msgHearder = new Message();
                        msgHearder.what = ProtocolHttpUtl.HTTP_RESPONSE_LOGIN_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("userName",userName);
                        bundle.putString("strToken",strToken);
                        msgHearder.obj = bundle;
                        ProtocolHttpUtl.strUserLoginToken = strToken;
                        // Unlike loginUserInfo, the callback receives the whole Message. Its obj
                        // Bundle holds the userID and token taken from the reply.
                        callBack.onSuccess(1,msgHearder,"");
                    }else {
                        callBack.onError(code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 10 获取验证码
     */
    public void getSmsCode(final BaseActivity activity ,String userId, String sendType, String userType, String language, HttpHelperCallBack httpHelperCallBack){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // This request keeps no final copy of the callback. It reads the HTTP status itself and
        // uses the server's Code field.
        String url = ProtocolHttpUtl.getPhoneValidation();
        Log.e("HttpUtl","getSmsCode，url==="+url);
        // Forces userId to a String, so a null is sent as the text null.
        userId="" + userId;
        HttpParams params = new HttpParams();
        params.put("userID",userId);
        params.put("sendType",sendType);
        params.put("userType",userType);
        params.put("language",language);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) activity.dismissWaiting();
                // Non-200 replies are not parsed. They are reported with the HTTP status and
                // reason phrase.
                if (response.code() != HttpURLConnection.HTTP_OK){
                    Log.e(TAG,url+"，response，code："+response.code()+"，Info:"+response.message());
                    httpHelperCallBack.onError(response.code(),response.message());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Log.e(TAG,url+"，onSuccess，Info:"+jsonObject);
                    // The code key here is Code with a capital C, not the result field the other
                    // methods read. A missing key gives 0.
                    int errorCode = jsonObject.optInt("Code");
                    String errorMsg = jsonObject.optString("msg");
                    String data = jsonObject.optString("result");
                    boolean status = jsonObject.optBoolean("status");
                    if (status){
                        // On success the server's Code and msg become onSuccess's code and
                        // message, instead of the fixed 1 used elsewhere.
                        httpHelperCallBack.onSuccess(errorCode,errorMsg,"");
                    }else {
                        httpHelperCallBack.onError(errorCode,jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSONException is caught, and the error carries the HTTP status code
                    // rather than -1.
                    httpHelperCallBack.onError(response.code(),e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (null != activity) activity.dismissWaiting();
                Log.e(TAG,url+"，onError，code："+response.code()+"，Info:"+response.message());
                // Transport failures send response.code() and message(), not the exception text
                // the other methods use.
                httpHelperCallBack.onError(response.code(),response.message());

            }

        });
    }

    /**
     * 11 带验证码注册用户信息
     */
    public void registerUserInfoToCode(final BaseActivity activity, final String userId, final String userPsw, final String userCode, String userType, final HttpHelperCallBack callBack){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // Same reply handling as registerUserInfo; the request adds the SMS code and user type,
        // and sends the password under userPswd.
        final String url = ProtocolHttpUtl.getUserRegisterToCode();
        Log.e("HttpUtl","registerUserInfoToCode，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userID","" + userId);
        params.put("userPswd",userPsw);
        params.put("productid", "YOUR_PRODUCT_ID");
        params.put("smsCode",userCode);
        params.put("userType",userType);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                // As in registerUserInfo, a non-200 reply reaching onSuccess triggers no callback.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    String strResMsg = response.body();
                    Log.e("HTTPUtl", "registerUserInfoToCode请求成功！" + strResMsg);
                    try {
                        JSONObject jsonObject = new JSONObject(strResMsg);
                        boolean status = jsonObject.optBoolean("status");
                        String msg = jsonObject.optString("msg");
                        if (status){
                            callBack.onSuccess(1,"","");

                        }else {
                            // The failure code comes from result, and is 0 if that field is
                            // missing or not numeric.
                            int code = jsonObject.optInt("result");
                            callBack.onError(code,msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onError(-1,e.getMessage());
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (null != activity) {
                    activity.dismissWaiting();
                }
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
        });
    }

    /**
     * 12 忘记密码后的验证，修改密码
     */
    public void updateAppUserPwdToCode(final BaseActivity activity, final String uid, final String userPsw,final String userCode,final String userType, final HttpHelperCallBack callBack, Handler handler){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // This variant of updateAppUserPwd adds smsCode and userType; the reply handling is the
        // same.
        final String url = ProtocolHttpUtl.getUpdateAppUserPwdToCode();
        Log.e("HttpUtl","updateAppUserPwdToCode，url==="+url);
        HttpParams params = new HttpParams();
        // No login token is sent. The account is named by uid, and the change is authorised by the
        // SMS code.
        params.put("uid","" + uid);
        params.put("userPswd",userPsw);
        params.put("smsCode",userCode);
        params.put("userType",userType);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                if (null != activity) {
                    activity.dismissWaiting();
                }
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                Log.e("HTTPUtl", "updateAppUserPwdToCode 请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    if (status){
                        callBack.onSuccess(1,"","");
                    }else {
                        // A rejected change always reports -1 with the server's msg.
                        callBack.onError(-1,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 13 微信绑定用户ID
     */
    public void getWXBindUserId(final BaseActivity activity, final String strOpenId, final String strUnionId,
                              final String userId,final String userCode,String userType, final HttpHelperCallBack callBack, Handler handler){
        if (null != activity) {
            activity.showWaiting(activity.getString(R.string.qing_shaohou));
        }
        // Links openid and unionid to userID after SMS verification. Unlike loginWXIDInfo, no
        // nonce or signature is sent.
        final String url = ProtocolHttpUtl.getwxBindUserId();
        Log.e("HttpUtl","getWXBindUserId，url==="+url);
        HttpParams params = new HttpParams();
        params.put("openid",strOpenId);
        params.put("unionid",strUnionId);
        // userID is always put here, even when it is null, unlike the optional userID in
        // loginWXIDInfo.
        params.put("userID",userId);
        params.put("userType",userType);
        params.put("smsCode",userCode);
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                if (null != activity) {
                    activity.dismissWaiting();
                }
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                if (null != activity) {
                    activity.dismissWaiting();
                }
                String strResMsg = response.body();
                // The body carries the login token, so it is not logged
                Log.e("HTTPUtl", "getWXBindUserId请求成功！");
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("result");
                    if (status){
                        // As in loginWXIDInfo, a non-object result makes jsonObjectWx null, and
                        // the catch below reports the failure as onError(-1, ...).
                        JSONObject jsonObjectWx = jsonObject.optJSONObject("result");
                        String strToken = jsonObjectWx.optString("token");
                        String userName = jsonObjectWx.optString("userID");
                        Message msgHearder = new Message();
                        msgHearder.what = ProtocolHttpUtl.HTTP_RESPONSE_LOGIN_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("userName",userName);
                        bundle.putString("strToken",strToken);
                        msgHearder.obj = bundle;
                        // Success stores the token just as the other login calls do, so device
                        // requests made afterwards use this account.
                        ProtocolHttpUtl.strUserLoginToken = strToken;
                        callBack.onSuccess(1,msgHearder,"");
                    }else {
                        callBack.onError(code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 14：获取信息
     */
    public void getFixedInformation(BaseActivity activity, String strToken, final HttpHelperCallBack callBack){
        // No dialog is shown or dismissed. The userToken sent is the stored login token, not the
        // strToken argument.
        final String url = ProtocolHttpUtl.getFixedInformationVersions();
        Log.e("HttpUtl","getFixedInformation，url==="+url);
        HttpParams params = new HttpParams();
        params.put("userToken",ProtocolHttpUtl.strUserLoginToken);
        params.put("productid", "YOUR_PRODUCT_ID");
        HttpUtil.get(url, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                Log.e("HTTPUtl", "请求失败！" + response.getException().toString());
                callBack.onError(-1,response.getException().toString());
            }
            @Override
            public void onSuccess(Response<String> response) {
                String strResMsg = response.body();
                Log.e("HTTPUtl", "getFixedInformation 请求成功！" + strResMsg);
                try {
                    JSONObject jsonObject = new JSONObject(strResMsg);
                    boolean status = jsonObject.optBoolean("status");
                    if (status){
                        // optString returns text for both a nested object and a JSON string, and
                        // that text is parsed again. For example, file_size "2048" with file_name
                        // "a.bin" gives onSuccess(2048, "a.bin", "").
                        JSONObject result = new JSONObject(jsonObject.optString("result"));
                        // A missing or non-numeric file_size makes Integer.parseInt throw, which
                        // ends in onError(-1, ...). Here code carries the size, not 1.
                        callBack.onSuccess(Integer.parseInt(result.optString("file_size")),result.optString("file_name"),"");
                    }else {
                        int code = jsonObject.optInt("result");
                        // The failure message is empty; only the result code is passed on.
                        callBack.onError(code,"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 生成请求签名参数：随机数、签名、时间戳
     * @return
     */
    public static String[] getHttpParameter() {
        // Slots hold the nonce, signature and timestamp, in the order loginWXIDInfo reads them.
        String[] strParameter = new String[3];

        Random random = new Random();
        // nextInt(9999) gives 0 to 9998, sent as plain decimal text with no padding, so 7 becomes
        // "7".
        int suiJi =random.nextInt(9999);
        String nonce = "" + suiJi; //随机整数

        // Milliseconds since the epoch, written as decimal text.
        String timestamp = "" + System.currentTimeMillis(); //时间戳
        String smartModuleKey = "YOUR_SIGNATURE_KEY"; //密钥
        String hash = "";
        String[] strs = new String[]{timestamp, nonce, smartModuleKey};
        // The sort compares strings, not numbers: a nonce "42" comes after a timestamp that starts
        // with "1", because '1' is less than '4'.
        Arrays.sort(strs);
        String sb = "";
        for (String str : strs) {
            // The three sorted strings are joined with no separator before hashing.
            sb = sb.concat(str);
        }
        try {
            hash = getSha1(sb.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        strParameter[0] = nonce;
        strParameter[1] = hash;
        strParameter[2] = timestamp;

        for (String str : strParameter) {
            Log.e(TAG, "getHttpParameter: " + str);
        }

        return strParameter;
    }

    /**
     * 计算字节数组的SHA1并转为十六进制串
     *
     * @param byteArrays
     * @return
     */
    public static String getSha1(byte[] byteArrays) throws NoSuchAlgorithmException {
        // A SHA-1 digest is 20 bytes, so the method returns 40 lowercase hex characters.
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        byte[] digest = sha1.digest(byteArrays);
        StringBuffer strbul = new StringBuffer();
        String temp = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 256 always gives three hex digits, and dropping the first keeps a two-digit,
            // zero-padded byte. For example, 0x0A gives 266, which is "10a", which becomes "0a";
            // and -1 masks to 255, gives 511, which is "1ff", which becomes "ff".
            temp = Integer.toString((digest[i] & 0xff) + 256, 16).substring(1);
            strbul.append(temp);
        }
        return strbul.toString();
    }

    /**
     * The single result channel for every request in this class. Each request ends in exactly one
     * of these calls, except a non-200 reply in the two register methods, which triggers neither.
     */
    public interface HttpHelperCallBack {
        /**
         * code is 1 on most successes, the server's Code in getSmsCode, and the file size in
         * getFixedInformation. message may be a String, an ArrayList of PhotoDeviceInfo or a
         * Message, depending on the request. data is always empty here.
         */
        void onSuccess(int code, Object message, String data);
        /**
         * code is the server's result code, -1 for transport or parse failures, or an HTTP status
         * in getSmsCode.
         */
        void onError(int code, String message);
    }

}
