package com.selrovel.idl.client;

/**
 * Handler of a streamed call: PARTIAL replies arrive through {@link #onPartialSuccess(Object)},
 * the final one through onSuccess.
 */
public abstract class BaseStreamRequestHandler<T> extends BaseRequestHandler<T> {

    public void onPartialSuccess(T result) {
    }
}
