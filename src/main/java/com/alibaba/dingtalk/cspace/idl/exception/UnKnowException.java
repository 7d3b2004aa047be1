/*
 * Fallback error with code "0" and fixed text, returned by getError.
 */
package com.alibaba.dingtalk.cspace.idl.exception;

public class UnKnowException extends DentryException {
    public UnKnowException() {
        super();
        this.errorCode = "0";
        this.errorMsg = "未知错误";
    }
}
