/*
 * Contract for one namespace's handler, turning request params into a JSON reply.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.handler;

import org.json.JSONException;
import org.json.JSONObject;

public interface IAguaJsApiHandler {
    JSONObject handle(String namespace, JSONObject params) throws JSONException;
}
