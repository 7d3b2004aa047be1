package com.alibaba.doraemon.lwp;

/**
 * Progress and result of a long-connection file download.
 */
public interface LWPFileDownloadListener {
    void onProgress(LWPFileSegment segment, int percentProgress);

    void onFinish(LWPFileSegment segment);

    void onException(String reason, String errMsg);
}
