/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): what the web view asks its page about embedded native views
 * and over-scrolling.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;

import java.util.Map;

public interface APWebViewListener {
    View getEmbedView(int viewId, int supportType, String src, String url, Map<String, String> customParams);

    IEmbedViewManager getEmbedViewManager();

    Bitmap getSnapshot(int viewId, int supportType, String src, String url, Map<String, String> customParams);

    void onDetachedFromWindow();

    void onEmbedViewAttachedToWebView(int viewId, int supportType, String src, String url, Map<String, String> customParams);

    void onEmbedViewDestory(int viewId, int supportType, String src, String url, Map<String, String> customParams);

    void onEmbedViewDetachedFromWebView(int viewId, int supportType, String src, String url, Map<String, String> customParams);

    void onEmbedViewParamChanged(int viewId, int supportType, String src, String url, Map<String, String> customParams,
            String[] paramKeys, String[] paramValues);

    void onEmbedViewVisibilityChanged(int viewId, int supportType, String src, String url, Map<String, String> customParams,
            int visibility);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY);
}
