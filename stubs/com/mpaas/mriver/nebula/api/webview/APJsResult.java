/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. The page's answer to a script dialog.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APJsResult {
    void cancel();

    void confirm();
}
