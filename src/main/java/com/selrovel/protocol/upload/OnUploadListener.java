package com.selrovel.protocol.upload;

/**
 * Follows one file upload over the long connection.
 */
public interface OnUploadListener {

    void onSuccess(UploadResult result);

    void onFailed(ErrorMsg.EStatus status);

    void onProgress(long uploaded, long total, UploaderExtra extra);
}
