/*
 * Stand-in for com.alipay.mobile.nebula.webview.WebViewType (Nebula H5 container, the maker's SDK; a
 * host, not served): which web engine backs a container web view.
 */
package com.alipay.mobile.nebula.webview;

public enum WebViewType {
    SYSTEM_BUILD_IN,
    THIRD_PARTY
}
