/*
 * Holds one request's retry settings and progress. The constructor arguments seed the public
 * settings. Internal fields track how many retries this job ran, whether it is already queued, and
 * its loop and timeout runnables. reset() clears only the count and the queued flag.
 */
package com.alibaba.android.dingtalkbase.retry

//单次请求的重试配置
class RetryJob(
    traceId: String,
    callback: IRetryCallback?,
    maxRetryCount: Int = Config.SINGLE_URL_RETRY_COUNT_MAX,
    loopRetry: Boolean = false,
    loopRetryInterval: Long = Config.RETRY_LOOP_TIME,
    enableInBackground: Boolean = false,
    retryInApplication: Boolean = false,
    expireTimeoutSec: Long = Config.RETRY_EXPIRE_TIME_OUT_SEC
) {

    constructor() : this("", null)

    var traceId: String = traceId
    var callback: IRetryCallback? = callback

    var maxRetryCount: Int = maxRetryCount//最大重试次数
    var loopRetry: Boolean = loopRetry
    var loopRetryInterval: Long = loopRetryInterval //每次重试轮询时间
    internal var loopRunnable: Runnable? = null
    //进行中的重试task重复进入检测，重试任务是否已经加入到队列里面
    internal var isInRetrying: Boolean = false
    var enableInBackground: Boolean = enableInBackground
    var retryInApplication: Boolean = retryInApplication
    var expireTimeoutSec: Long = expireTimeoutSec
    /**
     * Raised by RetryRecordCache.recordRetry; it counts for this object, while the cache counts
     * per traceId.
     */
    internal var hasRetryCount = 0 //当前链接已经执行重试的次数
    internal var timeoutCheckRunnable: Runnable? = null//超时处理任务

    fun reset() {
        hasRetryCount = 0
        isInRetrying = false
    }
}
