package com.selrovel.update.base;

/**
 * Downloads an update package into a folder and checks its md5.
 */
public interface Downloader {

    void download(String url, String md5, String saveDirPath, long fileSize);

    void cancelDownload();

    void setListener(OnDownloaderListener listener);
}
