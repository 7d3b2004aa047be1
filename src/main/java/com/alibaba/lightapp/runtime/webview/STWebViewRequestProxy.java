/*
 * Chains several request interceptors and asks them in turn whether they can answer a WebView
 * resource request, returning the first response found. The constructor fixes the order once,
 * adding two of the proxies only when their feature switches are on. shouldInterceptRequest walks
 * that list, stops at the first proxy whose wrapper holds a response, and records a trace entry
 * naming where the resource came from.
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.alibaba.lightapp.runtime.webview.requestproxy.Http2LwpRequestProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.HttpDnsWebViewRequestProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.JsBrideInjectProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.LocalWebViewCacheProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.PreFetchResCacheProxy;
import com.alibaba.lightapp.runtime.webview.requestproxy.WebSkinRequestProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class STWebViewRequestProxy {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * List order is priority, and earlier proxies win; CopyOnWriteArrayList iterates over a
     * snapshot, so a change to the list while requests are served cannot break the loop.
     */
    private List<IWebViewRequestProxy> requestProxies;

    /**
     * With a null context it reports through AssertUtil.fail and returns before building the list.
     */
    public STWebViewRequestProxy(Context context) {
        if (context == null) {
            AssertUtil.fail("the context is null");
            return;
        }
        requestProxies = new CopyOnWriteArrayList<>();
        requestProxies.add(new JsBrideInjectProxy());
        // PreFetchResCacheProxy is added only when the H5 prefetch switch is on, and RetryHelper,
        // last in line, only when its own enable check passes; with both off the chain has five
        // proxies, with both on it has seven.
        if (H5PrefSwitch.INSTANCE.enable()) {
            requestProxies.add(new PreFetchResCacheProxy());
        }
        requestProxies.add(new LocalWebViewCacheProxy(context));
        requestProxies.add(new Http2LwpRequestProxy());
        requestProxies.add(new HttpDnsWebViewRequestProxy());
        requestProxies.add(new WebSkinRequestProxy());
        if (RetryHelper.enable()) {
            requestProxies.add(new RetryHelper());
        }

    }

    /**
     * Returns null to let the WebView load the resource normally. For example, if
     * LocalWebViewCacheProxy answers, Http2LwpRequestProxy and the proxies after it are never
     * asked and fromType comes from the cache proxy's wrapper; if no proxy answers, fromType stays
     * "system".
     */
    @Nullable
    public WebResourceResponse shouldInterceptRequest(String pageUrl, WebView webView, WebResourceRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77806")) {
            return (WebResourceResponse) ipChange.ipc$dispatch("77806", new Object[]{this, pageUrl, webView, request});
        }

        Uri uri = request.getUrl();
        // A request without a URI becomes an empty URL string, which is still passed to every
        // proxy.
        String url = uri != null ? uri.toString() : "";
        WebResponseWrapper wrapper = null;
        String fromType = "system";

        for (IWebViewRequestProxy proxy : requestProxies) {
            if (proxy != null) {
                wrapper = proxy.shouldInterceptRequest(pageUrl, url, webView, request);
            } else {
                continue;
            }
            // A wrapper without a response does not stop the loop, and an empty fromType only
            // triggers an assertion while the loop still ends there.
            if (wrapper != null && wrapper.getRes() != null) {
                fromType = wrapper.getFromType();
                if (TextUtils.isEmpty(fromType)) {
                    AssertUtil.fail("fromType is null");
                }
                break;
            }
        }

        // Only RimetWebView instances carry a trace id, so requests from other views are not
        // traced.
        if (webView instanceof RimetWebView) {
            STWebViewTraceCenter.trace("use_cache",
                    "trace:" + ((RimetWebView) webView).getCurrentUrlTraceId(), "res:" + url,
                    "fromType:" + fromType);
        }

        // Null when no proxy returned a wrapper, or when the last wrapper returned held no
        // response.
        return wrapper != null ? wrapper.getRes() : null;
    }
}
