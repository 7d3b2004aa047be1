/*
 * Stand-in for com.uc.webview.export.JsResult (UC web engine SDK, the maker's; not fetched). Host stand-in: the answer to a JavaScript dialog.
 */
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult mResult;

    JsResult(android.webkit.JsResult result) {
        mResult = result;
    }

    public void cancel() {
        if (mResult != null) {
            mResult.cancel();
        }
    }

    public void confirm() {
        if (mResult != null) {
            mResult.confirm();
        }
    }
}
