/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * the host's hook on each U4 web view the container creates.
 */
package com.mpaas.mriver.uc;

import com.uc.webview.export.WebView;

public interface MRUCInitProxy {
    void afterCreateUCWeb(WebView webView);
}
