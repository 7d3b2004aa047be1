/*
 * Requests an authorization code for a mini app's listed scopes and returns it to the calling
 * page. Both entry points check for an appId and a non-empty scopeNicks array. startAuth then
 * builds an AuthHandler on the current top activity and registers this plugin as its listener. The
 * handler later calls back onAuthShowView, onAuthSuccess or onAuthError, and those methods reply
 * through the two fields. The fields hold only the most recent caller, so each entry point must
 * set them before startAuth runs.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.auth.AuthHandler;
import com.alibaba.lightapp.auth.AuthSource;
import com.alibaba.lightapp.auth.AuthViewHolder;
import com.alibaba.lightapp.auth.IAuthListener;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * Serves getAuthCode through both the H5 intercept path and the bridge-extension path, and is its
 * own auth listener. Each entry point stores its own reply channel and clears the other one, and
 * every auth result is sent to both stored channels.
 */
public class GetAuthCodePlugin extends NebulaPlugin implements IAuthListener {

    public static final String GET_AUTH_CODE = "getAuthCode";

    /**
     * Reply channel of the bridge-extension path; it is null after a call through interceptEvent.
     */
    private BridgeCallback callback;
    /**
     * Reply channel of the H5 intercept path; it is null after a call through getAuthCode.
     */
    private H5BridgeContext bridgeContext;

    @Override
    public String getPluginEventName() {
        return GET_AUTH_CODE;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Returning false leaves every other action to other plugins.
        if (!GET_AUTH_CODE.equals(event.getAction())) {
            return false;
        }
        this.bridgeContext = bridgeContext;
        this.callback = null;
        // appId is read from the page's own params, so a missing page or missing page params is
        // rejected before that lookup. Returning true still marks the event as handled.
        if (event.getH5page() == null || event.getParam() == null || event.getH5page().getParams() == null) {
            bridgeContext.sendError(MiniAppErrorCode.ERR_INVALID_PARAM.code(), "params is null");
            MiniAppTrace.traceError("GetAuthCodePlugin", "params is null");
            return true;
        }

        JSONArray array = event.getParam().getJSONArray("scopeNicks");
        // Scopes come from the event payload, but appId comes from the hosting page's params
        // rather than the payload.
        String appId = event.getH5page().getParams().getString("appId");

        // A blank appId and a missing or empty scope list both give ERR_AUTH_INTERNAL, with the
        // numeric code sent as a string.
        if (StringUtil.isEmpty(appId) || CollectionUtil.isEmpty(array)) {
            fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_AUTH_INTERNAL.code()), "input scopes is empty");
            MiniAppTrace.traceError("GetAuthCodePlugin", "appId:" + appId);
            return true;
        }

        startAuth(array, appId);

        return true;
    }

    @ActionFilter
    public void getAuthCode(@BindingApiContext ApiContext context,
                            @BindingRequest JSONObject data,
                            @BindingCallback BridgeCallback bridgeCallback) {
        callback = bridgeCallback;
        bridgeContext = null;
        JSONArray array = data.getJSONArray("scopeNicks");
        // Here appId comes from the context's start params, not from the request data.
        String appId = context.getStartParams().getString("appId");

        if (StringUtil.isEmpty(appId) || CollectionUtil.isEmpty(array)) {
            fail(callback, String.valueOf(MiniAppErrorCode.ERR_AUTH_INTERNAL.code()), "input scopes is empty");
            MiniAppTrace.traceError("GetAuthCodePlugin", "appId:" + appId + " scope:" + array);
            return;
        }

        startAuth(array, appId);
    }

    private void startAuth(@NonNull JSONArray array, String appId) {
        // Each JSON entry becomes a String; for example, a one-entry array gives a one-element
        // scope list.
        List<String> scopes = array.toJavaList(String.class);

        Activity activity = AppLifeCycleMonitor.getTopActivity();
        // The handler presents its dialog on this activity. If the top activity cannot host a
        // dialog, the call ends through onAuthError with ERR_INVALID_SYS and auth is never
        // started.
        if (!AndTools.isActivitySafeForDialog(activity)) {
            MiniAppTrace.traceError("GetAuthCodePlugin", "AuthPopup activity is not safe for dialog");
            onAuthError(MiniAppErrorCode.ERR_INVALID_SYS.code(), "activity is not safe for dialog");
            return;
        }

        AuthHandler handler = new AuthHandler(activity, appId, scopes);

        handler.setAuthSource(AuthSource.MINI_APP);
        // Registering this plugin as the listener routes the handler's outcome back through the
        // stored reply fields.
        handler.setOnAuthListener(this);
        handler.auth();
    }

    @Override
    public void onAuthError(int code, String msg) {
        fail(bridgeContext, String.valueOf(code), msg);
        fail(callback, String.valueOf(code), msg);
    }

    @Override
    public void onAuthShowView(AuthViewHolder viewHolder) {
        // Without a view holder no dialog can be shown, so the request ends with ERR_INVALID_SYS
        // instead of waiting for a result.
        if (viewHolder != null) {
            viewHolder.showDialog();
        } else {
            String message = "onAuthShowView  is fail";
            fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()), message);
            fail(callback, String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()), message);
        }
    }

    @Override
    public void onAuthSuccess(String authCode) {
        JSONObject object = new JSONObject();
        // The success payload is a single-key object, {authCode: <code>}.
        object.put("authCode", authCode);
        resultCallback(bridgeContext, object);
        resultCallback(callback, object);
    }
}
