/*
 * Contract for building an embed view from a web view, its config and its container. The second
 * overload also carries a callback for the view being created.
 */
package com.alibaba.android.uc.service.web.embed;

import androidx.annotation.NonNull;

import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

/**
 * [U4Web] Embed view 装工厂
 */
public interface IWebEmbedViewFactory {

    IEmbedView create(@NonNull WebView webView, EmbedViewConfig config, IEmbedViewContainer container);

    IEmbedView create(@NonNull WebView webView, EmbedViewConfig config, IEmbedViewContainer container, WebViewToEmbedViewCallBack joinBeanToEmbedViewListener);

}
