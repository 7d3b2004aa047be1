package com.alibaba.android.dingtalkbase.utils;

/**
 * Receives a value computed or loaded asynchronously (possibly null).
 */
public interface ISupplyListener<T> {
    void onGetResult(T result);
}
