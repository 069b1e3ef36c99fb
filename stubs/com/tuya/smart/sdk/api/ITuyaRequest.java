// Stand-in for the cloud SDK's named cloud API calls (plain in-memory stand-in of the cloud SDK).
package com.tuya.smart.sdk.api;

import java.util.Map;

public interface ITuyaRequest {
    <T> void requestWithApiName(String apiName, String version, Map<String, Object> postData, Class<T> clazz, ITuyaDataCallback<T> callback);
}
