/*
 * Dispatches synchronous calls for the utility service by action name. Link opening, sharing and
 * the feature-enable query go to the web action handler, and the two avatar actions go to a
 * separate utility handler. Unknown actions yield null, and the asynchronous entry point handles
 * nothing.
 */
package com.alibaba.android.uc.service.jsapi.service;

import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiBizUtilActionHandler;
import com.alibaba.android.uc.service.jsapi.action.JsApiWebActionHandler;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class JsApiBizServiceHandler implements IJsApiServiceHandler {
    
    public static final String JS_API_SERVICE_BIZ_UTIL = "biz.util";
    
    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        
        // 转发给网页处理
        if (StringUtil.equals("openLink", action)) { // 打开Web
            return JsApiWebActionHandler.jsapiImpl(action, service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("share", action)) { // 分享
            return JsApiWebActionHandler.jsapiImpl(action, service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("avatarDecode", action)) { // 头像解码
            // The avatar handlers get every argument except the action name, because this branch
            // has already decided the action.
            return JsApiBizUtilActionHandler.handleAvatarDecode(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("avatarGenerate", action)) { // 头像生成
            return JsApiBizUtilActionHandler.handleAvatarGenerate(service, param, ticket, instanceID, json);
        } else if (StringUtil.equals("getFunctionEnable", action)) {
            // This query ignores all request arguments, so its result depends only on the web
            // action handler.
            return JsApiWebActionHandler.jsapiGetFunctionEnableSync();
        }
        
        return null;
    }
    
    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        // Always false, so none of these actions can answer through the callback.
        return false;
    }
}
