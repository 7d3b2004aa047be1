package com.alibaba.alimei.restfulapi.v2.response;

/**
 * Outcome of one item of a v2 update request: success, or the error code and message the server
 * gave for it.
 */
public class ResultItem {

    private boolean success;

    private long errorCode;

    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
