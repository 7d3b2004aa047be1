/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. Told of the page's scrolling.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface H5ScrollChangedCallback {
    void onScroll(int dx, int dy);
}
