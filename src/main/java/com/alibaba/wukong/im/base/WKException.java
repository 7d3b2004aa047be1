package com.alibaba.wukong.im.base;

/**
 * Failure inside the IM SDK (local database or sync), caught by the SDK's own callers.
 */
public class WKException extends Exception {

    private static final long serialVersionUID = 1L;

    public WKException(String message) {
        super(message);
    }

    public WKException(String message, Throwable cause) {
        super(message, cause);
    }

    public WKException(Throwable cause) {
        super(cause);
    }
}
