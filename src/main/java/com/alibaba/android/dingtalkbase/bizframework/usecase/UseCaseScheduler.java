package com.alibaba.android.dingtalkbase.bizframework.usecase;

/**
 * Runs use cases in the background and delivers their results.
 */
public interface UseCaseScheduler {
    void execute(Runnable runnable);

    <T extends UseCase.ResponseValue> void notifyResponse(T response, UseCaseCallback<T> callback);

    <T extends UseCase.ResponseValue> void notifyError(String code, String message, UseCaseCallback<T> callback);
}
