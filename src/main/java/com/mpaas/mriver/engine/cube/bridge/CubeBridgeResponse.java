/*
 * Adapts a bridge callback to a Cube JS API callback. Each native result is logged with the
 * method, app and page ids taken by the constructor. It is then wrapped in a JsApiResult and
 * passed on: to handleJsResultAlive when the callback is to be kept for further results, and to
 * handleJsResult otherwise.
 */
package com.mpaas.mriver.engine.cube.bridge;

import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

public class CubeBridgeResponse implements SendToNativeCallback  {

    private ICKJsApiHandler.JsApiCallback jsApiCallback;
    /**
     * The method name and the two ids are used only in the log line, not for routing.
     */
    private String methodName;
    private String appInstanceId;
    private  String pageInstanceId;

    public CubeBridgeResponse(String methodName, String appInstanceId,String pageInstanceId, ICKJsApiHandler.JsApiCallback jsApiCallback) {
        this.jsApiCallback = jsApiCallback;
        this.methodName = methodName;
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
    }

    @Override
    public void onCallback(JSONObject param, boolean isKeepCallBack) {
        RVLogger.d("NebulaX.AriverEngine:CubeBridgeResponse","cube jsapi send back , methodName=" + methodName +
                ", appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId + ", param=" + param + "  keepCallback=" + isKeepCallBack);
        // With no JS callback, the result is logged and then dropped.
        if(jsApiCallback!=null){
            if(isKeepCallBack){
                jsApiCallback.handleJsResultAlive(new ICKJsApiHandler.JsApiResult(param));
            }else{
                jsApiCallback.handleJsResult(new ICKJsApiHandler.JsApiResult(param));
            }
        }
    }
}
