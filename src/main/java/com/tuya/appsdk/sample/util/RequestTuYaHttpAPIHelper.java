/*
 * Sends a named Tuya cloud API request and hands the reply to the caller. getInstance gives out
 * one shared helper, created lazily. requestHTTPByNameValue logs the API name, version and
 * parameters, then passes them to the SDK request instance and asks for a String result. The SDK
 * callback logs the outcome and forwards either the result or the error code and message to the
 * caller's RequestHttpListener.
 */
package com.tuya.appsdk.sample.util;

import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.util.Map;

public class RequestTuYaHttpAPIHelper {

    private static String TAG = "RequestTuYaHttpAPIHelper";

    /**
     * Filled on the first getInstance call and reused after that; nothing clears it.
     */
    private static RequestTuYaHttpAPIHelper requestTuYaHttpAPIHelper;

    public static RequestTuYaHttpAPIHelper getInstance() {
        if (requestTuYaHttpAPIHelper == null) {
            requestTuYaHttpAPIHelper = new RequestTuYaHttpAPIHelper();
        }
        return requestTuYaHttpAPIHelper;
    }

    public void requestHTTPByNameValue(final String strApiName, String version, Map<String, Object> map, final RequestHttpListener requestHttpListener) {

        StringBuilder sb = new StringBuilder();
        String strValue = "";
        // Builds one "key:value" line per entry for the log only; the map itself goes to the SDK
        // unchanged. A null map throws here, before any request is made.
        for (String mapKey : map.keySet()) {
            Object mapValue = map.get(mapKey);
            sb.append(mapKey).append(":").append(mapValue).append("\n");
        }

        strValue = sb.toString();

        Log.e(TAG, "requestHTTPByNameValue: \n" +
                "apiName:" + strApiName + ";\n" +
                "version:" + version + ";\n" +
                "postData:\n" +
                "{\n" + strValue + "};\n" +
                "Class:String.class");
        // Passing String.class makes the SDK deliver the response as a String, which onSuccess
        // forwards to the listener's Object parameter.
        TuyaHomeSdk.getRequestInstance().requestWithApiName(strApiName, version, map, String.class, new ITuyaDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, strApiName + ":::request,success:::" + result);
                requestHttpListener.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, strApiName + ":::request,error:::" + errorCode + ":::" + errorMessage);
                requestHttpListener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Caller-supplied pair; requestHTTPByNameValue calls onSuccess with the SDK's String result or
     * onFailure with its error code and message, after logging either.
     */
    public interface RequestHttpListener {
        void onSuccess(Object obj);

        void onFailure(String errorCode, String errorMessage);
    }
}
