/*
 * Status codes and messages that are raised on the device rather than returned by the server.
 */
package com.alibaba.android.livestream.urlauth.lwp;

public enum LwpLocalError {
    SIGN_ERROR("90001", "sign_error"),
    TIME_OUT("90002", "time_out");

    public String code;
    public String message;

    LwpLocalError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
