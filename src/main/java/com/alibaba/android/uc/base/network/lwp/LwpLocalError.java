package com.alibaba.android.uc.base.network.lwp;

/**
 * Errors raised on the client side of a feeds LWP call, with the status code and message that
 * the listener and the statistics see.
 */
public enum LwpLocalError {
    SIGN_ERROR("-1001", "sign check failed"),
    PARSE_ERROR("-1002", "response parse failed"),
    NET_ERROR("-1003", "request failed");

    public final String code;
    public final String message;

    LwpLocalError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
