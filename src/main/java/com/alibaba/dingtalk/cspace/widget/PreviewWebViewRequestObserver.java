package com.alibaba.dingtalk.cspace.widget;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/**
 * Told by {@link PreviewWebViewRequest} how loading a preview page in its web view goes: started
 * (before loadUrl), finished, or failed.
 */
public interface PreviewWebViewRequestObserver {

    void onWebViewStartLoading(WebViewWrapper webView, String url);

    void onWebViewFinishLoading(WebViewWrapper webView, String url);

    void onWebViewLoadError(WebViewWrapper webView, String url);
}
