/*
 * Stand-in for com.mpaas.mriver.nebula.api.webview.APFileChooserParams (mPaaS Mriver engine's web
 * view API, the maker's SDK; a host, not served): what a page's file input asks for.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APFileChooserParams {

    boolean isCaptureEnabled();

    String[] getAcceptTypes();
}
