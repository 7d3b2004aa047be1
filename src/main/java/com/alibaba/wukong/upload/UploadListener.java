package com.alibaba.wukong.upload;

/**
 * Result of an upload: progress as it goes, then success or an error code.
 */
public interface UploadListener<T> {

    void onSuccess(T result);

    void onException(int code, String reason);

    void onProgress(long totalSize, long uploadedSize, int progress);
}
