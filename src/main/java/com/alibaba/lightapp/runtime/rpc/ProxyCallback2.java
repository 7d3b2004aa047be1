package com.alibaba.lightapp.runtime.rpc;

/**
 * Result of an asynchronous runtime data proxy call (contacts, profiles, conferences).
 */
public interface ProxyCallback2<T> {

    void onSuccess(T result);

    default void onException(String errorCode, String errorMessage) {
    }
}
