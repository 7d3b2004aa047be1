package com.alibaba.android.dingtalkbase.rpc;

/**
 * ApiEventListener that also hears about failures of a local (on device) data source, separately
 * from server errors.
 */
public interface ApiEventListener2<T> extends ApiEventListener<T> {
    void onLocalException(String errorCode, String errorMsg);
}
