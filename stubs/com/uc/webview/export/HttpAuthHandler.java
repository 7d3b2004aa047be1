/*
 * Stand-in for com.uc.webview.export.HttpAuthHandler (UC web engine SDK, the maker's; not fetched). Host stand-in: the answer to an HTTP auth request, handed to the platform handler.
 */
package com.uc.webview.export;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mHandler;

    HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        mHandler = handler;
    }

    public boolean useHttpAuthUsernamePassword() {
        return mHandler != null && mHandler.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        if (mHandler != null) {
            mHandler.cancel();
        }
    }

    public void proceed(String username, String password) {
        if (mHandler != null) {
            mHandler.proceed(username, password);
        }
    }
}
