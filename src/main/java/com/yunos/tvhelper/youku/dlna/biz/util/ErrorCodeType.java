/*
 * Pairs each named error case with an integer code; setErrorCode changes the code stored on the
 * shared enum constant, so every later getErrorCode call in the process sees the new value.
 */
package com.yunos.tvhelper.youku.dlna.biz.util;

public enum ErrorCodeType {

    TIME_OUT(-207), NOT_SUPPORT_HTTPS(402);

    private int mErrorCode;

    private ErrorCodeType(final int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
