/*
 * Stand-in for the Ariver mini-app engine bridge (com.alibaba.ariver.engine, the maker's mini-app
 * container SDK; not served). Plain Java so the project's JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a JS-API call: success, a value, or an error with code and message.
 */
public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(null) {
        @Override
        public JSONObject get() {
            JSONObject result = new JSONObject();
            result.put("success", true);
            return result;
        }
    };
    public static final Error UNKNOWN_ERROR = new Error(1, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");
    public static final Error NOT_FOUND = new Error(1, "api not found");

    private final JSONObject value;

    public BridgeResponse(JSONObject value) {
        this.value = value;
    }

    public JSONObject get() {
        return value;
    }

    public static BridgeResponse newValue(JSONObject value) {
        return new BridgeResponse(value);
    }

    public static Error newError(int errorCode, String errorMessage) {
        return new Error(errorCode, errorMessage);
    }

    public static class Error extends BridgeResponse {
        private final int errorCode;
        private final String errorMessage;

        public Error(int errorCode, String errorMessage) {
            super(null);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public JSONObject get() {
            JSONObject result = new JSONObject();
            result.put("error", errorCode);
            result.put("errorMessage", errorMessage);
            result.put("success", false);
            return result;
        }
    }
}
