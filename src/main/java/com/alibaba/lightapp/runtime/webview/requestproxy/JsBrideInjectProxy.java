/*
 * Request proxy used only for its side effect: it injects the ITrace script into the WebView once,
 * on the first request not for the main frame, and always returns null.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.alibaba.lightapp.runtime.webview.WebViewITraceInjector;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class JsBrideInjectProxy implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;
    /**
     * Per-instance flag that compareAndSet flips once, so even concurrent callbacks cause at most
     * one injection per proxy.
     */
    @NonNull
    private final AtomicBoolean jsBridgeInjected = new AtomicBoolean(false);

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    @Nullable
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78312")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("78312", new Object[]{this, str, str2, webView, webResourceRequest});
        }
        // Main-frame requests are skipped, so injection waits for the first subresource request of
        // the page.
        if (webResourceRequest != null && !webResourceRequest.isForMainFrame() && this.jsBridgeInjected.compareAndSet(false, true)) {
            WebViewITraceInjector.injectITraceJs(webView);
        }
        return null;
    }
}
