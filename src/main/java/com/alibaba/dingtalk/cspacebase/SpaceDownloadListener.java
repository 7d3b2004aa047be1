/*
 * Download callback that reports a success path, an error code, or progress tagged as downloading
 * or decrypting, with byte counts.
 */
package com.alibaba.dingtalk.cspacebase;

public interface SpaceDownloadListener {
    int STATUS_DOWNLOADING = 1;
    int STATUS_DECRYPTING = 2;
    String ERROR_CODE_CANCEL = "600001";

    void onSuccess(String filePath);

    void onError(String errorCode, String errorMsg);

    void onProgress(int status, long received, long total);
}
