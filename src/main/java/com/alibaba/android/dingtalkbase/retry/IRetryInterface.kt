/*
 * Submits retry jobs and cancels them by trace id with an outcome flag.
 */
package com.alibaba.android.dingtalkbase.retry

public interface IRetryInterface {
    /**
     * 提交任务
     */
    fun execute(config: RetryJob)

    fun cancel(traceId: String, isSuccess: Boolean)
}
