/*
 * Per-job retry gate. It refuses a retry once the job's in-app count from RetryRecordCache or the
 * job's own attempt count passes its limit.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.toast.ToastManager
import com.calteno.open.rlog.RLog

public class BusinessDegradeRetry : IRetryStrategy {
    override fun checkEnable(config: RetryJob): Boolean {
        val retryCount = RetryRecordCache.getRetryCount(config)

        // Debug builds show a warning toast from the third in-app retry onward.
        if (Foundation.isDebug() && retryCount > 2) {
            ToastManager.getInstance().showToast("重试次数" + retryCount + " 过多，请检查网络！", 0)
        }

        // Strict greater-than: with the default limit of 10, a count of 10 still passes and 11 is
        // refused. The same holds for hasRetryCount against maxRetryCount.
        if (retryCount > Config.SINGLE_URL_RETRY_IN_APP_COUNT_MAX
                || config.hasRetryCount > config.maxRetryCount) {
            RLog.e("retry", "disable", "biz ${config.traceId} has retry ${config.hasRetryCount} appRetry:$retryCount")
            // Only an in-app limit breach raises an assertion. Exceeding the job's maxRetryCount
            // just logs.
            if (retryCount > Config.SINGLE_URL_RETRY_IN_APP_COUNT_MAX) {
                AssertUtil.fail("biz ${config.traceId} retry over:${Config.SINGLE_URL_RETRY_IN_APP_COUNT_MAX}")
            }
            return false
        }
        return true
    }
}
