package com.alibaba.alimei.restfulapi.spi.http.entity.listener;

/**
 * Upload progress of a request body.
 */
public interface OnProgressListener {

    /**
     * @param uploaded bytes written so far
     * @param lastWritten bytes written by the last write
     * @param total size of the body, or -1 when unknown
     */
    void onProgress(long uploaded, long lastWritten, long total);
}
