package com.alibaba.android.dingtalkbase.rpc;

/**
 * Result callback of an asynchronous api call: the data on success, an error code and message on
 * failure, and optional progress while the call runs.
 */
public interface ApiEventListener<T> {
    void onDataReceived(T data);

    void onException(String errorCode, String errorMsg);

    default void onProgress(Object data, int progress) {
    }
}
