package com.alibaba.doraemon.lwp;

/**
 * Single accessor through which a LWPFileDownloader instance is obtained.
 */
public interface LWPFileDownloaderProvider {
    /**
     * get LWPFileDownloader
     *
     * @return {@link com.alibaba.doraemon.lwp.LWPFileDownloader}
     */
    LWPFileDownloader getLWPFileDownloader();
}
