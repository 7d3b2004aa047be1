package com.efs.sdk.base.http;

/**
 * Outcome of one upload: HTTP code (-1 when nothing came back), body and whether it succeeded.
 */
public class HttpResponse {
    public boolean succ;
    public int code = -1;
    public String data;
    public String msg;

    public boolean isSucc() {
        return succ;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResponse{succ=" + succ + ", code=" + code + ", msg=" + msg + "}";
    }
}
