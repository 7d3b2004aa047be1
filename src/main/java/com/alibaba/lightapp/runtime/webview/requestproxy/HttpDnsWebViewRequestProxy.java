/*
 * Request proxy that never serves a response: for each request it asks DnsManager to update its
 * cache for the request's host, then returns null.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.DnsManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public class HttpDnsWebViewRequestProxy implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    @Nullable
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78306")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("78306", new Object[]{this, str, str2, webView, webResourceRequest});
        }
        try {
            // Any throwable from the cache update is reported through AssertUtil and swallowed, so
            // the method still returns null normally.
            DnsManager.getInstance().updateDnsCache(webResourceRequest.getUrl().getHost(), false);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        return null;
    }
}
