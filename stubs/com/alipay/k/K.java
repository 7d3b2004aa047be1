/*
 * Stand-in for com.alipay.k.K (the maker's K mini-app runtime SDK; a host, not served): its JS API
 * registry. No K runtime runs on this host, so it holds no APIs.
 */
package com.alipay.k;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

public class K {
    public static class JsApi {
        public boolean contains(ICKJsApiHandler.JsApiContext context) {
            return false;
        }

        public JSONObject callSync(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
            return null;
        }
    }

    private static final JsApi JS_API = new JsApi();

    public static JsApi jsApi() {
        return JS_API;
    }
}
