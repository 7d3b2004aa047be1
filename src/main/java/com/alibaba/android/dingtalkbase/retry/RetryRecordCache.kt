/*
 * Counts retries per traceId and in total. recordRetry raises the global total, the traceId's
 * cached count and the job's hasRetryCount. resetRetry drops a traceId's entry and subtracts it
 * from the total.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.toast.ToastManager

object RetryRecordCache {

    private val retryCountMap = hashMapOf<String, Int>()
    var totalRetryCount: Int = 0 //预估的重试请求数量,需要手动重置
        private set

    fun getRetryCount(config: RetryJob): Int {
        return retryCountMap[config.traceId] ?: 0
    }

    fun recordRetry(config: RetryJob) {
        ++totalRetryCount

        val count = getRetryCount(config) + 1
        config.hasRetryCount += 1
        retryCountMap[config.traceId] = count

        // For example, the third recordRetry for a traceId gives count 3 and shows a toast in
        // debug builds.
        if (count > 2 && Foundation.isDebug()) {
            ToastManager.getInstance().showToast("${config.traceId} has retry over $count", 0)
        }
    }

    fun resetRetry(config: RetryJob) {
        retryCountMap.remove(config.traceId)?.run {
            // The total never goes below 0; a total of 1 minus 3 gives 0.
            totalRetryCount = (totalRetryCount - this).coerceAtLeast(0)
        }
    }
}
