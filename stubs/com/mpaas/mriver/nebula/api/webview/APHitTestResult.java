/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. What a touch hit on the page.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APHitTestResult {
    String getExtra();

    int getType();
}
