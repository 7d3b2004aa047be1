/*
 * Serves the internal UI service by forwarding its two actions to the shared singleton search
 * action handler and returning that handler's result. Any other action gets null, and no
 * asynchronous action is supported.
 */
package com.alibaba.android.uc.service.jsapi.service;

import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiSearchActionHandler;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * <service name="internal.ui">
    <action name="keyboardShow" />
    <action name="pageStatus" />
 * </service>
 */

public class JsApiSearchServiceHandler implements IJsApiServiceHandler {

    public final static String JS_API_SERVICE_INTERNAL_UI = "internal.ui";

    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        // Starting from null means an unmatched action returns null without calling the search
        // handler.
        JSONObject result = null;
        if (StringUtil.equals(action, "keyboardShow")) {
            // Both actions go through getInstance, so they work on one shared handler object
            // rather than a new one per call.
            result = JsApiSearchActionHandler.getInstance().handleKeyboardAction(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals(action, "pageStatus")) {
            result = JsApiSearchActionHandler.getInstance().handlePageStatus(service, param, ticket, instanceID, json);
        }
        return result;

    }

    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        return false;
    }
}
