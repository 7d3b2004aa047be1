/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * the container's web view; only the calls the host makes.
 */
package com.alipay.mobile.nebula.webview;

import android.view.View;

public interface APWebView {
    /** The Android view behind this web view (a system or UC WebView). */
    View getView();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /** The engine behind this web view; Android's own WebView unless the implementation says otherwise. */
    default WebViewType getType() {
        return WebViewType.SYSTEM_BUILD_IN;
    }
}
