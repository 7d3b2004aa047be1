package com.alibaba.alimei.framework.api;

/**
 * Background part of an SDK api call: execute() runs off the main thread and returns the result
 * (or the SDK exception) handed to the caller's listener.
 */
public abstract class ApiResultRunnable<T> {

    public abstract ApiResult<T> execute() throws Exception;
}
