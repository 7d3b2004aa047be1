package com.alipay.mobile.canvas.tinyapp;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.alipay.mobile.tinycanvas.misc.BaseJsChannel;

import java.lang.ref.WeakReference;

/**
 * The canvas's way back to a mini-app page: events go to the page's render, the answer of a
 * render call goes to the bridge callback it came with. Once the page is gone, events are
 * dropped.
 */
public class WebJsChannel implements BaseJsChannel {
    private final WeakReference<Page> pageRef;

    public WebJsChannel(WeakReference<Page> pageRef) {
        this.pageRef = pageRef;
    }

    @Override
    public void sendEventToJs(String eventName, JSONObject data) {
        Page page = pageRef.get();
        if (page != null) {
            MriverEngine.sendToRender(page, eventName, data, null);
        }
    }

    @Override
    public void sendResultToJs(Object callback, JSONObject result) {
        if (callback instanceof BridgeCallback) {
            ((BridgeCallback) callback).sendJSONResponse(result);
        }
    }
}
