/*
 * Stand-in for com.antfin.cube.platform.handler.ICKJsApiHandler (Cube native render engine, the maker's
 * SDK; a host, not served): a page script's JS API calls, handled by the
 * host app, and their results handed back to the engine.
 */
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {

    /** An asynchronous JS API call of a page's script (pageInstanceId empty: the app's own script). */
    void callJsApi(String appInstanceId, String pageInstanceId, JsApiContext jsApiContext);

    JsApiResult callJsApiSync(String appInstanceId, String pageInstanceId, JsApiContext jsApiContext);

    class JsApiContext {
        private final String jsMethodName;
        private final JSONObject jsParams;
        private final String callbackId;
        private final JsApiCallback jsApiCallback;

        public JsApiContext(String jsMethodName, JSONObject jsParams, String callbackId, JsApiCallback jsApiCallback) {
            this.jsMethodName = jsMethodName;
            this.jsParams = jsParams;
            this.callbackId = callbackId;
            this.jsApiCallback = jsApiCallback;
        }

        public String getJsMethodName() {
            return jsMethodName;
        }

        public JSONObject getJsParams() {
            return jsParams;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public JsApiCallback getJsApiCallback() {
            return jsApiCallback;
        }
    }

    class JsApiResult {
        private final JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }

        public JSONObject getResult() {
            return result;
        }
    }

    interface JsApiCallback {
        /** The final result of the call. */
        void handleJsResult(JsApiResult result);

        /** A result after which the call stays open for more. */
        void handleJsResultAlive(JsApiResult result);
    }
}
