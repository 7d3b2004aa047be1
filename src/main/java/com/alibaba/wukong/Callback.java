package com.alibaba.wukong;

/**
 * Result callback of the IM SDK. onProgress reports partial data and a percentage for long
 * operations; onSuccess and onException end the call.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
