/*
 * Stand-in for com.uc.webview.export.JsPromptResult (UC web engine SDK, the maker's; not fetched). Host stand-in: the answer to a JavaScript prompt.
 */
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult mResult;

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        mResult = result;
    }

    public void confirm(String result) {
        if (mResult != null) {
            mResult.confirm(result);
        }
    }
}
