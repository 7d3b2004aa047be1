/*
 * Request proxy that routes WebView requests through the LWP tunnel while the enable switch in
 * remote config is on. It creates a new WebHttpOverLWPClient for each request and tags any
 * response as "http2lwp". When the switch is off or the tunnel returns null, the result is null
 * and the request is not served here.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.alibaba.lightapp.runtime.webview.http2lwp.Http2LwpAguaConfigHelper;
import com.alibaba.lightapp.runtime.webview.http2lwp.WebHttpOverLWPClient;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

public class Http2LwpRequestProxy implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    @Nullable
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78299")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("78299", new Object[]{this, str, str2, webView, webResourceRequest});
        } else if (Http2LwpAguaConfigHelper.instance().enable()) {
            // str2 and the WebView are not used; only str and the request reach the client.
            WebResourceResponse httpOverLWP = new WebHttpOverLWPClient().httpOverLWP(str, webResourceRequest);
            if (httpOverLWP != null) {
                return new WebResponseWrapper("http2lwp", httpOverLWP);
            }
            return null;
        } else {
            return null;
        }
    }
}
