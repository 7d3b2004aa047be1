/*
 * Stand-in for com.uc.webview.export.WebResourceError (UC web engine SDK, the maker's; not fetched). Host stand-in: a load error seen by a WebViewClient.
 */
package com.uc.webview.export;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();

    static WebResourceError wrap(final android.webkit.WebResourceError error) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return error.getErrorCode();
            }

            @Override
            public CharSequence getDescription() {
                return error.getDescription();
            }
        };
    }
}
