/*
 * Forwards the lwp JS API, from either Mriver or Nebula, as a JsapiLwpCall built from the
 * request's uri, body, headers and timeout. Each entry point stores its own reply channel in a
 * field and clears the other one. sendLwpRequest then copies both fields into locals for the
 * asynchronous callback, which replies through dispatchResult. On success the reply carries the
 * body passed through LWPSignFilter.checkSignFromBody and statusCode 200. On failure it carries
 * the exception code, or "900" when none is given, plus the reason text.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.runtime.plugin.internal.JsapiLwpCall;
import com.alibaba.lightapp.runtime.util.LWPSignFilter;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.HashMap;
import java.util.Map;

public class LWPPlugin extends NebulaPlugin {
    public static final String API_LWP = "lwp";

    /**
     * Reply channels for the request about to be sent. interceptEvent (Nebula) or lwp (Mriver)
     * sets one of them just before sendLwpRequest and nulls the other, so at most one is non-null.
     */
    private H5BridgeContext bridgeContext;
    private BridgeCallback bridgeCallback;

    @Override
    public String getPluginEventName() {
        return API_LWP;
    }

    private void sendLwpRequest(JSONObject param) {
        // Copied into finals so the callback answers this request's channel, even if a later call
        // overwrites the fields before the response arrives.
        final H5BridgeContext context = bridgeContext;
        final BridgeCallback bridge = bridgeCallback;
        String uri = param.getString("uri");
        String body = param.getString("body");
        long timeout = StringUtils.parseLong(param.getString("timeout"));
        // values below 20 are treated as seconds
        if (timeout < 20) {
            // For example, "5" becomes 5000, while "30000" passes through unchanged.
            timeout *= 1000;
        }

        Map<String, String> headers = new HashMap<>();
        JSONObject headersJSON = param.getJSONObject("headers");
        // When headers is absent, the call is sent with an empty header map.
        if (headersJSON != null) {
            for (String key : headersJSON.keySet()) {
                headers.put(key, headersJSON.getString(key));
            }
        }

        @SuppressWarnings("unchecked")
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onLoadSuccess(String response) {
                JSONObject result = new JSONObject();
                result.put("responseText", LWPSignFilter.checkSignFromBody(uri, response));
                result.put("statusCode", 200);
                dispatchResult(result, context, bridge);
            }

            @Override
            public void onException(String exceptionCode, String reason, Throwable e) {
                JSONObject result = new JSONObject();
                // statusCode is the int 200 on success but a string here: the exception code, or
                // "900" when that code is empty or null.
                result.put("statusCode", TextUtils.isEmpty(exceptionCode) ? "900" : exceptionCode);
                result.put("statusText", reason);
                dispatchResult(result, context, bridge);
            }
        };

        JsapiLwpCall call = new JsapiLwpCall(uri, body, headers, timeout, callback, false);
        call.execute();
    }

    /**
     * The result goes to both channels because the request may have come from either engine.
     */
    private void dispatchResult(JSONObject result, H5BridgeContext context, BridgeCallback bridge) {
        resultCallback(context, result);
        resultCallback(bridge, result);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        if (!event.getAction().equals(API_LWP)) {
            return false;
        }

        // Set before sending, because sendLwpRequest reads this field when it builds the
        // callback.
        bridgeContext = context;
        bridgeCallback = null;
        sendLwpRequest(event.getParam());
        return true;
    }

    @ActionFilter
    public void lwp(@BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        bridgeCallback = callback;
        bridgeContext = null;
        sendLwpRequest(param);
    }
}
