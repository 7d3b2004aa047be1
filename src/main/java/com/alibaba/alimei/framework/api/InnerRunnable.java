/*
 * Runs a subclass's handleExecuteResult on a fresh ApiResult and returns that result, so callers
 * get a result object rather than a thrown error.
 */
package com.alibaba.alimei.framework.api;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;

public abstract class InnerRunnable<T> extends ApiResultRunnable<T> {
    @Override
    public ApiResult<T> execute() {
        ApiResult<T> apiResult;
        apiResult = new ApiResult<T>();
        try {
            handleExecuteResult(apiResult);
        } catch (Throwable e) {
            // Any Throwable is wrapped as a DBError, whatever its real cause.
            apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.DBError, e);
        }
        return apiResult;
    }

    public abstract void handleExecuteResult(ApiResult<T> apiResult);
}
