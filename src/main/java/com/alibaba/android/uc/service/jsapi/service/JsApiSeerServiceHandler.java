/*
 * Forwards three seer actions unchanged to the shared web action handler and returns its result:
 * paramGenerator, getTransitionalData and postTransitionalData. Every other action gets null, and
 * the asynchronous entry point always returns false.
 */
package com.alibaba.android.uc.service.jsapi.service;

import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiWebActionHandler;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class JsApiSeerServiceHandler implements IJsApiServiceHandler {

    public final static String JS_API_SERVICE_INTERNAL_SEER = "internal.seer";

    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        if(StringUtil.equals("paramGenerator", action) || StringUtil.equals("getTransitionalData", action) || StringUtil.equals("postTransitionalData", action)) {
            return JsApiWebActionHandler.jsapiImpl(action, service, param, ticket, instanceID, json);
        }

        return null;
    }

    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        // Returning false leaves the callback untouched for every action, including the three
        // listed above.
        return false;
    }
}
