package com.alibaba.doraemon.request;

/**
 * Timeout and retry count of a request.
 */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getRetryCount();
}
