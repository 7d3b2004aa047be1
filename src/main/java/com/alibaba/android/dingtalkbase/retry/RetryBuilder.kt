package com.alibaba.android.dingtalkbase.retry

/**
 * Factory of retry jobs.
 */
object RetryBuilder {

    /**
     * A job for one trace id with the default limits (retry count, no loop, foreground only).
     */
    @JvmStatic
    fun buildSimpleRetry(traceId: String, callback: IRetryCallback): RetryJob {
        return RetryJob(traceId, callback)
    }
}
