/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasDrawFrameResult (native canvas graphics, the maker's SDK; not served): the engine's answer to a
 * batch of draw commands, sent back as JSON ({"success":..,"errorCode":..,"errorMessage":..}).
 */
package com.alipay.antgraphic.misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CanvasDrawFrameResult {
    public static final int ERROR_INVALID_CANVAS = 1;
    public static final int ERROR_BAD_RESULT = 2;

    public boolean success;
    public int errorCode;
    public String errorMessage;

    public static CanvasDrawFrameResult makeInvalidCanvas() {
        CanvasDrawFrameResult result = new CanvasDrawFrameResult();
        result.success = false;
        result.errorCode = ERROR_INVALID_CANVAS;
        result.errorMessage = "invalid canvas";
        return result;
    }

    public static CanvasDrawFrameResult fromDrawResult(String drawResult) {
        CanvasDrawFrameResult result = new CanvasDrawFrameResult();
        try {
            JSONObject json = JSON.parseObject(drawResult);
            if (json != null) {
                result.success = json.getBooleanValue("success");
                result.errorCode = json.getIntValue("errorCode");
                result.errorMessage = json.getString("errorMessage");
                return result;
            }
        } catch (Exception e) {
            // not JSON: a bad result below
        }
        result.success = false;
        result.errorCode = ERROR_BAD_RESULT;
        result.errorMessage = drawResult;
        return result;
    }
}
