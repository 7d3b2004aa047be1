/*
 * Stand-in for com.antfin.cube.cubecore.api.CKView (Cube native render engine, the maker's SDK; a host, not served): the view of one page of an app. Drawing the page is the engine's (none here): the view is an empty frame; messages for the page's script are kept, and what the script asks
 * of the host (a JS API) is handed to the handler the engine was set up with.
 */
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CKView extends FrameLayout {
    private static final AtomicInteger IDS = new AtomicInteger(1);

    public interface CKScrollListener {
        default void onScroll(int x, int y) {
        }
    }

    private final CKApp app;
    private final String pageInstanceId = "page_" + IDS.getAndIncrement();
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    private volatile String url;
    private volatile boolean loaded;
    private CKScrollListener scrollListener;

    public CKView(Context context, CKApp app, String url) {
        super(context);
        this.app = app;
        this.url = url;
    }

    public String getAppInstanceId() {
        return app.getAppInstanceId();
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void bind(String url, Bundle params) {
        this.url = url;
    }

    public void load() {
        loaded = true;
    }

    /** A message for the page's script; the script's answer (none without a script VM) is returned. */
    public JSONObject callJsBridge(String action, JSONObject params) {
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("params", params);
        messages.add(message);
        return null;
    }

    /** The page's script calls a JS API (asynchronous; the answer comes to the callback). */
    public void callJsApi(String method, JSONObject params, ICKJsApiHandler.JsApiCallback callback) {
        app.config().jsApiHandler.callJsApi(app.rawInstanceId(), pageInstanceId,
                new ICKJsApiHandler.JsApiContext(method, params, pageInstanceId + "_" + IDS.getAndIncrement(), callback));
    }

    public List<JSONObject> getMessages() {
        return messages;
    }

    public void setScrollListener(CKScrollListener listener) {
        this.scrollListener = listener;
    }

    public int getScrollDistance() {
        return getScrollY();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        loaded = false;
    }
}
