package com.alibaba.android.agua.base.download;

/**
 * Failures of an agua download, with the code and message handed to error callbacks.
 */
public enum DownloadError {
    INVALID_REQUEST(-1, "invalid request"),
    IO_ERROR(-2, "io error"),
    INVALID_CONTENT_LENGTH(-3, "invalid content length"),
    INVALID_MD5(-4, "md5 mismatch");

    private final int errorCode;
    private final String errorMessage;

    DownloadError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
