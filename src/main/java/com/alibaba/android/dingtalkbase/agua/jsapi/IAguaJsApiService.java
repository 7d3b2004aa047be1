/*
 * Contract for answering a web page API call with a JSON result.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi;

import org.json.JSONObject;

public interface IAguaJsApiService {
    JSONObject apiImpl(String ticket, String pageMark, String apiName, String apiVersion, int dsbridgeVersion, JSONObject params);
}
