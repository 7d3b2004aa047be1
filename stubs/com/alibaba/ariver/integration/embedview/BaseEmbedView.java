/*
 * Stand-in for com.alibaba.ariver.integration.embedview.BaseEmbedView (Ariver, the maker's mini-app container SDK; not served): a native view
 * that the container embeds in a page's web view for an element of its type. The container (a
 * host) binds it to its page with init, then hands it the element's life cycle, attributes
 * (render), messages and surface.
 */
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class BaseEmbedView {
    protected Page mOuterPage;
    protected App mOuterApp;

    public void init(Page page) {
        mOuterPage = page;
        mOuterApp = page != null ? page.getApp() : null;
    }

    public void onCreate(Map<String, String> params) {
    }

    public void onDestroy() {
    }

    public abstract String getType();

    public abstract View getView(int width, int height, String viewId, String componentHolderId, Map<String, String> params);

    public abstract Bitmap getSnapshot();

    public abstract void onAttachedToWebView();

    public abstract void onDetachedToWebView();

    public abstract void onEmbedViewVisibilityChanged(int visibility);

    public abstract void onReceivedMessage(String event, JSONObject params, BridgeCallback callback);

    public abstract void onReceivedRender(JSONObject params, BridgeCallback callback);

    public abstract void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback);

    public abstract boolean onSurfaceDestroyed(Surface surface);

    public abstract void onSurfaceSizeChanged(Surface surface, int width, int height);

    public abstract void onWebViewPause();

    public abstract void onWebViewResume();

    public abstract void triggerPreSnapshot();
}
