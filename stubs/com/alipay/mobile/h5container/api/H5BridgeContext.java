/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply channel of one JS-API call.
 */
public interface H5BridgeContext {
    String getId();

    Activity getActivity();

    boolean sendBridgeResult(JSONObject result);

    boolean sendBridgeResult(String key, Object value);

    boolean sendSuccess();

    boolean sendError(int code, String message);

    boolean sendError(H5Event event, H5Event.Error error);

    void sendToWeb(String action, JSONObject param, H5CallBack callBack);
}
