/*
 * Contract for one step of WebView request interception: a proxy returns a wrapped response for
 * the request, or null when it does not serve it.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public interface IWebViewRequestProxy {
    @Nullable
    WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest);
}
