/*
 * Accepts bridge calls for the navigation service and forwards four actions unchanged to the
 * shared web action handler: setTitle, setBack, back and close. It returns whatever that handler
 * produces. Every other action gets null, and the asynchronous entry point always reports false,
 * so this service has no asynchronous actions.
 */
package com.alibaba.android.uc.service.jsapi.service;

import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiWebActionHandler;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class JsApiBizNavigationServiceHandler implements IJsApiServiceHandler {
    
    public static final String JS_API_SERVICE_BIZ_NAVITATION = "biz.navigation";
    
    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        
        if (StringUtil.equals("setTitle", action) || StringUtil.equals("setBack", action) || StringUtil.equals("back", action) || StringUtil.equals("close", action)) {
            return JsApiWebActionHandler.jsapiImpl(action, service, param, ticket, instanceID, json);
        }
        
        return null;
    }
    
    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        // Returns false without touching the callback, whatever the action.
        return false;
    }
}
