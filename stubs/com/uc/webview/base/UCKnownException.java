/*
 * Stand-in for com.uc.webview.base.UCKnownException (UC web engine SDK, the maker's; not fetched).
 * An error of the web core with a code.
 */
package com.uc.webview.base;

public class UCKnownException extends RuntimeException {
    private final int mErrCode;

    public UCKnownException(String message) {
        this(0, message);
    }

    public UCKnownException(int errCode, String message) {
        super(message);
        mErrCode = errCode;
    }

    public UCKnownException(Throwable cause) {
        super(cause);
        mErrCode = 0;
    }

    public int errCode() {
        return mErrCode;
    }
}
