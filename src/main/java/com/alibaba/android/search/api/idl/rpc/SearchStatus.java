/*
 * Pairs each search error with a string code and message.
 */
package com.alibaba.android.search.api.idl.rpc;

/**
 * 搜索中的错误结果码和错误信息
 */
public enum  SearchStatus {

    LOCAL_TIME_OUT("-408", "REQUEST_LOCAL_TIMEOUT_ERR"),

    PARSE_ERROR("-1001", "parse error");

    private String mCode;
    private String mMessage;

    SearchStatus(String mCode, String mMessage) {
        this.mCode = mCode;
        this.mMessage = mMessage;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Each constant is a single shared instance, so a setter call changes what every later reader
     * of that constant sees.
     */
    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

}
