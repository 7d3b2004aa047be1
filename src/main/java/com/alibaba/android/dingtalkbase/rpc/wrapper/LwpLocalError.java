/*
 * Fixed pairs of code and message; BaseCallbackProxy reports TIME_OUT when its local timeout
 * fires.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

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
