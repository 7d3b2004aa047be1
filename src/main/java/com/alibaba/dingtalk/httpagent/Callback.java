package com.alibaba.dingtalk.httpagent;

/**
 * Result of an asynchronous http-over-lwp call.
 */
public interface Callback<T> {
    void onResult(T result);
}
