/*
 * Stand-in for com.uc.webview.export.DownloadListener (UC web engine SDK, the maker's; not fetched). Host stand-in: told when a page starts a download.
 */
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
