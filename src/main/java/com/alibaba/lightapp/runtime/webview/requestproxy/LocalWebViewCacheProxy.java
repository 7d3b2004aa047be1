/*
 * Request proxy that serves a request from local sources. WebFontHandler, keyed by the URL in
 * str2, is tried first; if it has nothing, the prefetcher's HTTP cache for the WebView is tried.
 * The wrapper's from type records which source answered: "local-font" or "http-cache".
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.webview.WebFontHandler;
import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public class LocalWebViewCacheProxy implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;
    private WebFontHandler fontHandler;

    /**
     * The font handler is built once per proxy from the given context and reused for every
     * request.
     */
    public LocalWebViewCacheProxy(Context context) {
        this.fontHandler = new WebFontHandler(context);
    }

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78319")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("78319", new Object[]{this, str, str2, webView, webResourceRequest});
        }
        WebResponseWrapper webResponseWrapper = new WebResponseWrapper();
        // An empty URL skips both lookups and leaves the wrapper without a response.
        if (!TextUtils.isEmpty(str2)) {
            webResponseWrapper.setRes(this.fontHandler.shouldInterceptRequest(str2));
            webResponseWrapper.setFromType("local-font");
            if (webResponseWrapper.getRes() == null) {
                webResponseWrapper.setFromType("http-cache");
                webResponseWrapper.setRes(HttpCacheServiceImpl.getInstance().shouldInterceptRequest(webView, str2));
            }
        }
        // Returns null rather than an empty wrapper when neither source had the resource.
        if (webResponseWrapper.getRes() != null) {
            return webResponseWrapper;
        }
        return null;
    }
}
