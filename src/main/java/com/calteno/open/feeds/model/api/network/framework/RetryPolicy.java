/*
 * Allows one retry per instance: the first handleRetry call raises the counter and throws
 * ShouldRetryException, and later calls only log.
 */
package com.calteno.open.feeds.model.api.network.framework;

import com.calteno.open.feeds.model.utils.Logger;

/**
 * 设计思路
 * 包含网络重设机制的Policy
 */
public class RetryPolicy {
    private int retryCount = 0;

    RetryPolicy() {
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    static class ShouldRetryException extends Exception {

        private static final long serialVersionUID = 1L;

        public ShouldRetryException() {
        }
    }

    void handleRetry() throws ShouldRetryException {
        Logger.i(RetryPolicy.class.getSimpleName(), "handleRetry, count : " + retryCount);
        // With the count starting at 0, call one throws and sets it to 1; call two finds 1 < 1
        // false and returns.
        if (retryCount < 1) {
            ++retryCount;
            throw new ShouldRetryException();
        }
    }
}
