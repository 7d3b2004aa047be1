package com.alibaba.android.dingtalkbase.bizframework.usecase;

/**
 * Result of a use case, delivered on the main thread.
 */
public interface UseCaseCallback<R> {
    void onSuccess(R response);

    void onError(String errorCode, String errorMsg);
}
