/*
 * Exposed to page JavaScript under the name __nuva__. It passes each exec call to NuvaWebView.exec
 * and returns that method's string.
 */
package com.alibaba.lightapp.runtime;

import android.webkit.JavascriptInterface;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class JsToNativeBridge {
    private static transient IpChange $ipChange;

    private NuvaWebView webView;

    public static final String INTERFACE_NAME = "__nuva__";

    public JsToNativeBridge(NuvaWebView webView) {
        this.webView = webView;
    }

    /**
     * Both the platform annotation and the UC annotation are present, so either kind of WebView
     * can call exec from script.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String exec(String service, String action, String callbackId, String args, boolean async) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44949")) {
            return (String) change.ipc$dispatch("44949", new Object[]{this, service, action, callbackId, args, async});
        }

        try {
            return webView.exec(service, action, callbackId, args, async);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

}
