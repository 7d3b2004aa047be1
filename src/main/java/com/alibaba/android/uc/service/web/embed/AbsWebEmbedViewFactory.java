/*
 * Template base for embed view factories. Both public create overloads return null for a null
 * config. Otherwise they read the view type from the config's object parameters under
 * EmbedConst.VIEW_TYPE and forward it to the protected create, where subclasses choose the
 * concrete view. The three-argument overload forwards a null callback.
 */
package com.alibaba.android.uc.service.web.embed;

import androidx.annotation.NonNull;

import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * [U4Web] Embed view 装工厂基类
 */
public abstract class AbsWebEmbedViewFactory implements IWebEmbedViewFactory {

    @Override
    public final IEmbedView create(@NonNull WebView webView, EmbedViewConfig config, IEmbedViewContainer container) {
        if (config == null) {
            return null;
        }
        String viewType = config.mObjectParam.get(EmbedConst.VIEW_TYPE);
        return create(webView, viewType, config, container, null);
    }

    @Override
    public final IEmbedView create(@NonNull WebView webView, EmbedViewConfig config, IEmbedViewContainer container, WebViewToEmbedViewCallBack joinBeanToEmbedViewListener) {
        if (config == null) {
            return null;
        }
        String viewType = config.mObjectParam.get(EmbedConst.VIEW_TYPE);
        return create(webView, viewType, config, container, joinBeanToEmbedViewListener);
    }

    /**
     * The viewId parameter receives the value read under EmbedConst.VIEW_TYPE, not VIEW_ID.
     */
    protected abstract IEmbedView create(@NonNull WebView webView, String viewId, EmbedViewConfig config, IEmbedViewContainer container, WebViewToEmbedViewCallBack joinBeanToEmbedViewListener);
}
