/*
 * Stand-in for com.uc.webview.export.SslErrorHandler (UC web engine SDK, the maker's; not fetched). Host stand-in: the decision on an SSL error, handed to the platform handler.
 */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHandler;

    SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void proceed() {
        if (mHandler != null) {
            mHandler.proceed();
        }
    }

    public void cancel() {
        if (mHandler != null) {
            mHandler.cancel();
        }
    }
}
