/*
 * Adapts a RimetWebView to SecureWebView's verifier hook by sending every security check back to
 * that view's own isSecureUrl.
 */
package com.alibaba.lightapp.runtime.webview;

import com.alibaba.lightapp.runtime.SecureWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class RimetWebViewVerifier extends SecureWebView.Verifier {
    private static transient IpChange $ipChange;
    final RimetWebView outer;

    RimetWebViewVerifier(RimetWebView rimetWebView) {
        // The qualified super call makes the given view the enclosing instance of the inner
        // Verifier, and the same view is kept in outer for the checks below.
        rimetWebView.super();
        this.outer = rimetWebView;
    }

    @Override // com.alibaba.lightapp.runtime.SecureWebView.Verifier
    public boolean isSecure(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77143")) {
            return ((Boolean) ipChange.ipc$dispatch("77143", new Object[]{this, str})).booleanValue();
        }
        return this.outer.isSecureUrl(str);
    }

    @Override // com.alibaba.lightapp.runtime.SecureWebView.Verifier
    public boolean isSecure(String str, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77145")) {
            return ((Boolean) ipChange.ipc$dispatch("77145", new Object[]{this, str, map})).booleanValue();
        }
        // The map argument is ignored; only the URL decides the result, exactly as in the
        // one-argument overload.
        return this.outer.isSecureUrl(str);
    }
}
