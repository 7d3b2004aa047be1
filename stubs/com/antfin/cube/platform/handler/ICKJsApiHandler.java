/*
 * Stand-in for com.antfin.cube.platform.handler.ICKJsApiHandler (Cube native render engine, the maker's
 * SDK; a host, not served): results of JS API calls handed back to the engine.
 */
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {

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
