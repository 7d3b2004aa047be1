/*
 * Request proxy that serves skin theme resources. It asks WebSkinThemeManager to load a resource
 * for str and str2 from the current skin resources, and wraps any returned stream as a "skin"
 * response.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.webview.WebResponseWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.webview.WebSkinThemeManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.InputStream;

public class WebSkinRequestProxy implements IWebViewRequestProxy {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.lightapp.runtime.webview.requestproxy.IWebViewRequestProxy
    @Nullable
    public WebResponseWrapper shouldInterceptRequest(String str, String str2, WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78322")) {
            return (WebResponseWrapper) ipChange.ipc$dispatch("78322", new Object[]{this, str, str2, webView, webResourceRequest});
        }
        InputStream loadSkinResource = WebSkinThemeManager.getInstance().loadSkinResource(SkinThemeManager.instance().getResource(), str, str2);
        if (loadSkinResource != null) {
            // The MIME type is left null and the encoding empty; only the body stream comes from
            // the skin manager.
            return new WebResponseWrapper("skin", new WebResourceResponse((String) null, "", loadSkinResource));
        }
        // A null stream means the skin manager has nothing for this request, so it is not served
        // here.
        return null;
    }
}
