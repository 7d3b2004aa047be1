/*
 * Error codes with messages, passed to ServiceCallback.onError by the hub, the service proxy and
 * the callback proxy; every code is negative.
 */
package com.calteno.open.service.hub.config;

public enum Error {
    SERVICE_NOT_FOUND(-1, "service not found"),
    SERVICE_ILLEGAL_REQUEST(-2, "request illegal"),
    SERVICE_INIT_ERROR(-3, "please init first"),
    METHOD_NOT_FOUND(-4, "method not found"),
    SERVICE_TIME_OUT(-6, "service time out");
    private int mCode;
    private String mMessage;

    Error(int code, String msg) {
        mCode = code;
        mMessage = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
