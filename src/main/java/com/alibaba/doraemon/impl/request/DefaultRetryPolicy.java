package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RetryPolicy;

/**
 * Retry policy with a fixed socket timeout and attempt count.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    /** Default socket timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

    /** Default number of attempts. */
    public static final int DEFAULT_MAX_RETRIES = 3;

    private final int mCurrentTimeoutMs;
    private final int mRetryCount;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int retryCount) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mRetryCount = retryCount;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getRetryCount() {
        return mRetryCount;
    }
}
