package com.selrovel.protocol.lang;

/**
 * One-method callback used by the long-connection service to hand back a value.
 */
public interface Callback<T> {

    void apply(T value);
}
