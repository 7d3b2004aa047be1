/*
 * Older callback set for uploads, reporting a failure with a code, completion with result and
 * extra, and progress counts.
 */
package com.alibaba.wukong.upload;

@Deprecated
public interface UploadObserver {
    void onUploadFail(String message, int errorCode, String errorMessage);

    void onUploadFinished(String message, String result, String extra);

    void updateUploadProgress(String message, int progress, int current, int total);
}
