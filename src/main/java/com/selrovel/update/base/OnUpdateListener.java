package com.selrovel.update.base;

/**
 * Follows one update: the check result (with a confirm handle to start or drop the download),
 * then the download's progress and end.
 */
public interface OnUpdateListener extends OnDownloaderListener {

    void onRequestResult(UpdateInfo info, Update.DownloadConfirm confirm, int requestResult);
}
