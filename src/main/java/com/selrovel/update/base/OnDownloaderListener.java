/*
 * Receives a download's progress percent, then its saved path or an error.
 */
package com.selrovel.update.base;

public interface OnDownloaderListener {

    void onDownloadProgress(int percent);

    void onDownloadFinish(String filePath);

    void onDownloadError(int errorCode, String reason);
}
