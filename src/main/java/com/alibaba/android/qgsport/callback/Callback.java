/*
 * Single-method callback that receives one typed value on success and has no error path.
 */
package com.alibaba.android.qgsport.callback;

public interface Callback<T> {
    void onSuccess(T t);
}
