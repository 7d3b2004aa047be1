/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. Which engine draws the web view.
 */
package com.mpaas.mriver.nebula.api.webview;

public enum WebViewType {
    SYSTEM_BUILD_IN,
    THIRD_PARTY
}
