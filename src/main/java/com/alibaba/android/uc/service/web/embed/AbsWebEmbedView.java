/*
 * Base class for native views embedded in a UC WebView. The constructor caches the web view, its
 * context, the config and the container, and registers itself as the container's state, parameter
 * and visibility listener. getView hands the cached context to the subclass's onGetView.
 * Visibility callbacks are routed into the onChangeToVisible and onChangeToInvisible hooks.
 * onDestroy clears all four cached references.
 */
package com.alibaba.android.uc.service.web.embed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * [U4Web] Web Embed View 基类，统一注册容器的状态、参数、可见性监听
 */
public abstract class AbsWebEmbedView implements IEmbedView, IEmbedViewContainer.OnStateChangedListener,
        IEmbedViewContainer.OnVisibilityChangedListener, IEmbedViewContainer.OnParamChangedListener {

    protected WebView mWebView;
    protected Context                mContext;
    protected EmbedViewConfig        mEmbedViewConfig;
    protected IEmbedViewContainer    mEmbedViewContainer;

    /**
     * webView and container must be non-null, because the context is read from the web view and
     * three listeners are set on the container.
     */
    public AbsWebEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container) {
        mWebView = webView;
        mContext = webView.getContext();
        mEmbedViewConfig = config;
        mEmbedViewContainer = container;
        mEmbedViewContainer.setOnStateChangedListener(this);
        mEmbedViewContainer.setOnParamChangedListener(this);
        mEmbedViewContainer.setOnVisibilityChangedListener(this);
    }

    @Override
    public final View getView() {
        return onGetView(mContext);
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedFromWebView() {

    }

    @Override
    public void onDestroy() {
        mEmbedViewContainer = null;
        mEmbedViewConfig = null;
        mContext = null;
        mWebView = null;
    }

    @Override
    public void onParamChanged(String[] keys, String[] paramArray) {

    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        // the container reports 1 when the embed view becomes visible
        if (visibility == 1) {
            onChangeToVisible();
        } else {
            onChangeToInvisible();
        }
    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }

    /**
     * change visible
     */
    protected void onChangeToVisible() {

    }

    /**
     * change to invisible
     */
    protected void onChangeToInvisible() {

    }

    public abstract View onGetView(Context context);
}
