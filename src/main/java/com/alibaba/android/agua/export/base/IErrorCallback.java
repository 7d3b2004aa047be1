package com.alibaba.android.agua.export.base;

/**
 * Receives the failure of an agua request; T is the data type of the matching IDataCallback.
 */
public interface IErrorCallback<T> {
    void onExceptionReceived(int errorCode, String errorMessage);
}
