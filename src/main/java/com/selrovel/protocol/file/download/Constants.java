/*
 * Groups the numeric error codes of the segmented download, each paired with a short reason text;
 * 1001 to 1004 name specific failures and 1099 covers the rest.
 */
package com.selrovel.protocol.file.download;

/**
 * Error codes of the segmented file download.
 */
public final class Constants {

    private Constants() {
    }

    public enum ErrorCode {
        PARAMETER_ERROR(1001, "parameter error"),
        FILE_HANDLE_ERROR(1002, "file read or write error"),
        NETWORK_ERROR(1003, "network error"),
        SERVER_ERROR(1004, "server error"),
        UNKNOWN_ERROR(1099, "unknown error");

        private final int code;
        private final String reason;

        ErrorCode(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }
    }
}
