package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;

/**
 * Handles a message pushed by the server; the handler answers through the callback.
 */
public interface Receive<I, O> {

    void apply(I input, Callback<O> callback);
}
