/*
 * Generic success-or-failure callback; onFail carries no error detail, only the fact that it
 * failed.
 */
package com.gallaren.afm.func;

/**
 * 异步结果
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail();
}
