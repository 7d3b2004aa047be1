package com.alibaba.doraemon.utils;

/**
 * Result of an asynchronous (de)serialization: the data, or a failure.
 */
public interface SerializeCallback {
    void onComplete(Object data);

    void onFailed();
}
