/*
 * Receives one Result carrying either a value or an error.
 */
package com.alibaba.android.uc.service.base;

public interface ICallback<T> {
    void onResult(Result<T> result);
}
