package com.alibaba.lightapp.runtime.monitor.model;

/**
 * One script error reported by a page: the message and the script it came from.
 */
public class JsError {

    private String mErrorMsg;
    private String mJsName;

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getJsName() {
        return mJsName;
    }

    public void setJsName(String jsName) {
        mJsName = jsName;
    }
}
