/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. Answers a page's certificate error.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APSslErrorHandler {
    void cancel();

    void proceed();
}
