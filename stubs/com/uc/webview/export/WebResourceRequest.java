/*
 * Stand-in for com.uc.webview.export.WebResourceRequest (UC web engine SDK, the maker's; not fetched). Host stand-in: a request seen by a WebViewClient.
 */
package com.uc.webview.export;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public class WebResourceRequest {
    private final Uri mUrl;
    private final boolean mIsForMainFrame;
    private final boolean mIsRedirect;
    private final boolean mHasGesture;
    private final String mMethod;
    private final Map<String, String> mRequestHeaders;

    public WebResourceRequest(String url, Map<String, String> headers) {
        this(Uri.parse(url), true, false, false, "GET", headers);
    }

    public WebResourceRequest(Uri url, boolean isForMainFrame, boolean isRedirect, boolean hasGesture, String method,
            Map<String, String> requestHeaders) {
        mUrl = url;
        mIsForMainFrame = isForMainFrame;
        mIsRedirect = isRedirect;
        mHasGesture = hasGesture;
        mMethod = method;
        mRequestHeaders = requestHeaders == null ? Collections.<String, String>emptyMap() : requestHeaders;
    }

    static WebResourceRequest wrap(android.webkit.WebResourceRequest r) {
        return new WebResourceRequest(r.getUrl(), r.isForMainFrame(), r.isRedirect(), r.hasGesture(), r.getMethod(),
                r.getRequestHeaders());
    }

    public Uri getUrl() {
        return mUrl;
    }

    public boolean isForMainFrame() {
        return mIsForMainFrame;
    }

    public boolean isRedirect() {
        return mIsRedirect;
    }

    public boolean hasGesture() {
        return mHasGesture;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }
}
