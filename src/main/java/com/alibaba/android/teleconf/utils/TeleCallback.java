/*
 * Generic async result: data on success, a code and message on failure.
 */
package com.alibaba.android.teleconf.utils;

public interface TeleCallback<T> {
    void onSuccess(T data);

    void onFail(String code, String msg);
}
