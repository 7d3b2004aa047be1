/*
 * Stand-in for com.sina.weibo.sdk.common.UiError (Sina Weibo share SDK; not served): a failed share.
 */
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
