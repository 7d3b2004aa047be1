/*
 * Stand-in for a Mriver engine proxy (com.mpaas.mriver, the mini-app container SDK; a host, not
 * served): what the host does when a page's web view fails to load (network, HTTP or SSL errors).
 */
package com.mpaas.mriver.engine.misc.proxy;

import android.net.http.SslError;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public interface H5WebClientProxy {
    void onReceivedError(Page page, APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(Page page, APWebView webView, int statusCode, String url);

    void onReceivedSslError(Page page, APWebView webView, APSslErrorHandler handler, SslError error);
}
