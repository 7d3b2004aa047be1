/*
 * Stand-in for com.uc.webview.export.extension.UCClient (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: UC-specific page callbacks a WebView's UCExtension reports to.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public class UCClient {
    public void onWebViewEvent(WebView webView, int type, Object extra) {
    }

    public void onFirstVisuallyNonEmptyDraw() {
    }

    public void onFirstLayoutFinished(boolean isMainFrame, String url) {
    }

    public void onGpuProcessGone(WebView webView, int gpuErrorStatus) {
    }

    public void onSaveFormDataPrompt(int id, ValueCallback<Boolean> callback) {
    }

    public String populateErrorPage(WebView webView, String url, int errorCode, String description) {
        return null;
    }

    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
