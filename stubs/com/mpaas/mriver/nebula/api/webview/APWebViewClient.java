/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. The container's client of a page's loading.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface APWebViewClient {
    void doUpdateVisitedHistory(APWebView view, String url, boolean isReload);

    void onFormResubmission(APWebView view, Message dontResend, Message resend);

    void onLoadResource(APWebView view, String url);

    void onPageFinished(APWebView view, String url, long pageSize);

    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm);

    void onReceivedHttpError(APWebView view, int statusCode, String url);

    void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error);

    void onScaleChanged(APWebView view, float oldScale, float newScale);

    void onUnhandledKeyEvent(APWebView view, KeyEvent event);

    WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(APWebView view, String url);

    boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event);

    boolean shouldOverrideUrlLoading(APWebView view, String url);

    void onFirstVisuallyRender(APWebView view);

    void onWebViewEvent(APWebView view, int event, Object extra);

    String getJSBridge();

    String getPageUrl();

    Map getRequestMap();

    void onReceivedLoginRequest(APWebView view, String realm, String account, String args);

    void onReceivedResponseHeader(String url, Map<String, List<String>> headers);

    boolean onRenderProcessGone(APWebView view, boolean didCrash);

    void onResourceFinishLoad(APWebView view, String url, long loadTime);

    void onResourceResponse(APWebView view, HashMap<String, String> response);

    void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg);

    boolean shouldInterceptResponse(APWebView view, HashMap<String, String> response);

    boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int type);
}
