package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * Result of a third-party app asking this app for a login code (the 3rd-party auth page).
 * Error codes: 0 success (authCode set), -2 canceled, -4 failed on the page (errorMsg set),
 * -1 bad request. Sent inside the process by local broadcast.
 */
public class Dt3rdPartyAuthObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMsg;
    private String authCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
