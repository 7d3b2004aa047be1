/*
 * Stand-in for the security guard SDK (com.alibaba.wireless.security.open, the maker's native
 * security library; not served). Error raised by the security components, with its error code.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {

    private final int errorCode;

    public SecException(int errorCode) {
        super("security guard error " + errorCode);
        this.errorCode = errorCode;
    }

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
