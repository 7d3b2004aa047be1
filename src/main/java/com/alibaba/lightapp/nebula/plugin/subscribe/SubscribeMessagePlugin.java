/*
 * Exposes requestSubscribeMessage to mini-apps through two bridges, H5 event interception and the
 * annotated ActionFilter method. Each reads an appId and a templateIds array and passes them to
 * requestSubscribe. That method throttles, validates, finds the top activity and starts a
 * SubscribeMessageHandler, whose listener turns the outcome into a bridge reply. The caller's
 * reply target is kept in fields between the call and the asynchronous answer, and sendSuccess and
 * sendFailure answer through the stored targets and then clear them.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSubscribeMessageResultDataModel;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class SubscribeMessagePlugin extends NebulaPlugin {
    /**
     * Time of the last accepted request in milliseconds; it starts at 0, so the first call always
     * passes the throttle.
     */
    private long lastRequestTime;
    public static final String SUBSCRIBE_MESSAGE = "requestSubscribeMessage";
    /**
     * Held until the asynchronous reply; a new request overwrites it.
     */
    private H5BridgeContext h5Context;
    private ApiContext apiContext;
    private BridgeCallback bridgeCallback;

    @Override
    public String getPluginEventName() {
        return SUBSCRIBE_MESSAGE;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext h5Context) {
        // Only this action with a bridge context is taken; returning true marks the event as
        // handled here, and false leaves it alone.
        if (SUBSCRIBE_MESSAGE.equals(event.getAction()) && h5Context != null) {
            this.h5Context = h5Context;
            // The appId comes from the page's start parameters, the template ids from the event's
            // own parameters.
            String appId = event.getH5page().getParams().getString("appId");
            JSONArray templateIds = event.getParam().getJSONArray("templateIds");

            requestSubscribe(appId, templateIds);

            return true;
        }

        return false;
    }

    @ActionFilter
    public void requestSubscribeMessage(@BindingApiContext ApiContext apiContext,
                                        @BindingRequest JSONObject jsonObject,
                                        @BindingCallback BridgeCallback bridgeCallback) {
        // The apiContext is stored, but replies go through bridgeCallback.
        this.apiContext = apiContext;
        this.bridgeCallback = bridgeCallback;

        String appId = apiContext.getStartParams().getString("appId");
        JSONArray templateIds = jsonObject.getJSONArray("templateIds");

        requestSubscribe(appId, templateIds);
    }

    private void requestSubscribe(String appId, JSONArray templateIds) {
        // ignore repeated requests within one second
        if(System.currentTimeMillis() - lastRequestTime <= 1000) {
            return ;
        }
        lastRequestTime = System.currentTimeMillis();
        String errMsg = "";
        if (StringUtil.isEmpty(appId)) {
            sendFailure(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "input appid is empty");
            MiniAppTrace.traceError("light.subscribe.SubscribeMessagePlugin", "input appid is empty");
            return;
        }

        if (CollectionUtil.isEmpty(templateIds)) {
            errMsg = "input tmpids is empty  appId:" + appId;
            sendFailure(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), errMsg);
            MiniAppTrace.traceError("light.subscribe.SubscribeMessagePlugin", errMsg);
            return;
        }
        // Converts each JSON element to a String for the handler.
        List<String> tmpVector = templateIds.toJavaList(String.class);

        // The dialog needs a usable top activity, so an unusable one fails here before any network
        // call.
        Activity mTopActivity = AppLifeCycleMonitor.getTopActivity();
        if (!AndTools.isActivitySafeForDialog(mTopActivity)) {
            errMsg = "SubscribeMessagePlugin mTopActivity is not safe for dialog";
            sendFailure(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), errMsg);
            MiniAppTrace.traceError("light.subscribe.SubscribeMessagePlugin", errMsg);
            return;
        }
        SubscribeMessageHandler subscribeMessageHandler = new SubscribeMessageHandler(mTopActivity, appId, tmpVector, new SubscribeMessageListener() {
            @Override
            public void onSubscribeMessageSuccess(MiniTemplateSubscribeMessageResultDataModel result) {
                // A missing or empty templateIds map is still reported as a failure rather than as
                // an empty success.
                if (result == null || result.templateIds == null || result.templateIds.size() == 0) {
                    LightLogUtil.d("light.subscribe.SubscribeMessagePlugin", "onSubscribeMessageSuccess result 或者  = result.templateIds 为空");
                    sendFailure(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "onSubscribeMessageSuccess result 或者  = result.templateIds 为空");
                } else {
                    // The map goes through Gson to a JSON string and back into a fastjson object,
                    // e.g. {a=x} becomes {"a":"x"}.
                    String jsonStr = GsonUtil.toJson(result.templateIds);
                    sendSuccess(JSON.parseObject(jsonStr));
                    LightLogUtil.d("light.subscribe.SubscribeMessagePlugin", "onSubscribeMessageSuccess result jsonStr = " + jsonStr);
                }
            }

            @Override
            public void onSubscribeMessageError(String errCode, String errMsg) {
                // The handler's string code is parsed back to an int for the bridge reply.
                sendFailure(StringUtil.parseInt(errCode), errMsg);
                LightLogUtil.d("light.subscribe.SubscribeMessagePlugin", "onSubscribeMessageError errorCode = " + errCode + "   msg=" + errMsg);
            }
        });
        subscribeMessageHandler.subscribeMessage();
    }

    /**
     * Replies through both stored targets, whichever the entry point set, then clears them so a
     * later reply finds nothing stored for this request.
     */
    private void sendFailure(int errCode, String errMsg) {
        fail(h5Context, String.valueOf(errCode), errMsg);
        fail(bridgeCallback, String.valueOf(errCode), errMsg);
        h5Context = null;
        bridgeCallback = null;
    }

    /**
     * Follows the same pattern as sendFailure, but for a successful result.
     */
    private void sendSuccess(JSONObject result) {
        success(h5Context, result);
        success(bridgeCallback, result);
        h5Context = null;
        bridgeCallback = null;
    }
}
