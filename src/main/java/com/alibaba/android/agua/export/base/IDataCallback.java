package com.alibaba.android.agua.export.base;

/**
 * Receives data of an agua call.
 */
public interface IDataCallback<T> {
    void onDataReceived(T data);
}
