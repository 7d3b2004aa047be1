/*
 * Mutable holder whose fields match the parameters of WebView.loadDataWithBaseURL;
 * obtainNsrHtmlContent returns it.
 */
package com.alibaba.android.ucfeeds.base;

public class WebViewNsrHtmlContent {

    public String data;

    public String mimeType;

    public String encoding;

    public String baseUrl;

    public String historyUrl;
}
