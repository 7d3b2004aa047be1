/*
 * Callback contract that receives one value of type T per call.
 */
package com.alibaba.android.stream.subscribe;

public interface Subscriber<T> {
    void subscribe(T t);
}
