/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). A failure on the client side: bad input, I/O, or a cancelled task.
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    private final boolean canceled;

    public ClientException() {
        this(null, null, false);
    }

    public ClientException(String message) {
        this(message, null, false);
    }

    public ClientException(Throwable cause) {
        this(null, cause, false);
    }

    public ClientException(String message, Throwable cause) {
        this(message, cause, false);
    }

    public ClientException(String message, Throwable cause, Boolean isCancelled) {
        super("[ErrorMessage]: " + (message != null ? message : cause != null ? cause.getMessage() : null), cause);
        this.canceled = isCancelled != null && isCancelled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
