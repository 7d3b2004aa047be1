/*
 * Answers internal.lwp.fetch asynchronously. uri is required, body defaults to empty, the timeout
 * is brought to milliseconds and the headers are copied into a string map before JsapiLwpCall
 * sends the request. The callback answers the page with responseText and status 200 on success, or
 * with the error code and reason through fail.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.util.LWPSignFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * internal.lwp: sends one request of the page over the app's long connection (LWP) and returns
 * the body; same contract as the mini-app "lwp" API.
 */
public class Lwp extends Plugin {

    @PluginAction(async = true)
    public ActionResponse fetch(ActionRequest request) {
        final String callbackId = request.callbackId;
        JSONObject args = request.args;
        // optString with a null default, so a missing uri and an empty one both fail below.
        final String uri = args == null ? null : args.optString("uri", null);
        if (TextUtils.isEmpty(uri)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_JSON, "uri is required"));
        }
        String body = args.optString("body", "");
        long timeout = args.optLong("timeout", 0);
        // values below 20 are seconds
        if (timeout < 20) {
            // Example: 10 becomes 10000 ms, 0 stays 0, and 3000 is kept as milliseconds.
            timeout *= 1000;
        }
        Map<String, String> headers = new HashMap<>();
        JSONObject headersJson = args.optJSONObject("headers");
        if (headersJson != null) {
            Iterator<String> keys = headersJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns header values that are not strings, such as numbers, into their
                // text.
                headers.put(key, headersJson.optString(key));
            }
        }
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onLoadSuccess(String response) {
                JSONObject result = new JSONObject();
                try {
                    // The page sees what LWPSignFilter returns for this uri and body, not the raw
                    // body.
                    result.put("responseText", LWPSignFilter.checkSignFromBody(uri, response));
                    result.put("statusCode", 200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(result, callbackId);
            }

            @Override
            public void onException(String exceptionCode, String reason, Throwable e) {
                JSONObject result = new JSONObject();
                try {
                    // Failures carry the code as a string, 900 when the service gave none, while
                    // success uses the number 200.
                    result.put("statusCode", TextUtils.isEmpty(exceptionCode) ? "900" : exceptionCode);
                    result.put("statusText", reason);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                fail(result, callbackId);
            }
        };
        new JsapiLwpCall(uri, body, headers, timeout, callback, false).execute();
        return ActionResponse.furtherResponse();
    }
}
