/*
 * Reports either parsed success data or an error code and message.
 */
package com.alibaba.android.uc.service.dataservice.history;

public interface UserHistoryDataCallback<T> {
    void onResponseSuccess(T data);
    void onError(String errorCode, String errorMsg);
}
