package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.uc.webview.export.DownloadListener;

/**
 * Hands a download the page starts in the U4 web view to the container's listener.
 */
class UCDownloadListenerWrapper implements DownloadListener {
    private final APDownloadListener listener;

    UCDownloadListenerWrapper(APDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
