package com.selrovel.protocol.android;

/**
 * Receives the answer to a request sent over the long connection.
 */
public interface Reply<T> {

    void on(T result);
}
