package com.alibaba.doraemon.lwp;

import java.util.Map;

/**
 * Downloads a file either whole or as a byte range. The range overload also takes extra request
 * headers and a flag for overwriting an existing target file.
 */
public interface LWPFileDownloader {
    /**
     * artifact info of LWPFileDownloader interface
     */
    String LWP_FILE_DOWNLOADER_ARTIFACT = "LWPFILEDOWNLOADER";

    /**
     * download a file
     *
     * @param fileUrl  file url
     * @param listener download listener
     */
    void download(final String fileUrl, LWPFileDownloadListener listener);

    /**
     * get parts of file between start-end byte
     *
     * @param fileUrl             file url
     * @param startByte           start byte
     * @param endByte             end byte
     * @param overwriteTargetFile true if the target file need overwrite if exists
     * @param extension           extension headers need to put in the request header when download file
     * @param listener            download listener
     */
    void download(final String fileUrl, long startByte, long endByte, boolean overwriteTargetFile, final Map<String, String> extension, final LWPFileDownloadListener listener);

    /**
     * get session id
     */
    String getSessionId();

    /**
     * @return auth cookie params
     */
    Map<String, String> getAuthCookieParams();
}
