/*
 * Answers two risk-control requests from a web page by sending a JSON result to the callback and
 * returning whether it succeeded. Both handlers call the callback synchronously before they
 * return.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.text.TextUtils;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiRiskActionHandler {
    public static final String JS_API_ACTION_INIT_RISK = "initRiskControl";
    public static final String JS_API_ACTION_GET_RISK_DEVICE_TOKEN = "getRiskControlInfo";
    public static final String JS_API_PARAM_RISK_DEVICE_TOKEN = "device_token";

    /**
     * When tokenInfo is non-empty it is sent under "device_token" with "result" true; otherwise
     * only "result" false is sent and the method returns false.
     */
    public static boolean handleGetTokenInfoAction(String actionId, String className, String methodName, int responseCallbackId, JSONObject params, UCFeedsInterface.ResultCallback callback) {
        JSONObject result = new JSONObject();
        boolean success = true;
        String tokenInfo = "";

        if (!TextUtils.isEmpty(tokenInfo)) {
            try {
                result.putOpt(JS_API_PARAM_RISK_DEVICE_TOKEN, tokenInfo);
                result.putOpt("result", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.putOpt("result", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success = false;
        }

        callback.onResult(result);
        return success;
    }

    /**
     * Always reports "result" false to the callback and returns false; params are not read.
     */
    public static boolean handleInitInfoAction(String actionId, String className, String methodName, int responseCallbackId, JSONObject params, UCFeedsInterface.ResultCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("result", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(result);
        return false;
    }
}
