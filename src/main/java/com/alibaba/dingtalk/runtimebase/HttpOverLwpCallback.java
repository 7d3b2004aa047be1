package com.alibaba.dingtalk.runtimebase;

import org.json.JSONObject;

/**
 * Result of an http request sent over the long connection: the status code and body, or an
 * error object (code and message).
 */
public interface HttpOverLwpCallback {
    void success(int code, String body);

    void fail(JSONObject error);
}
