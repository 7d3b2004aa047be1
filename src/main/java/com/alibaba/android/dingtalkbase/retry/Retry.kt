/*
 * Exposes retry as a singleton that passes jobs and cancellations to a lazily created RetryExecute
 * inside ThreadManager tasks. Config.enable() is checked inside each task, so the flag is read
 * when the work runs, not when it is submitted.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.rlog.RLog

@Suppress("unused")
object Retry : IRetryInterface {

    internal val retryExecute by lazy {
        RetryExecute()
    }

    internal fun isEnabled() = Config.enable()

    fun addNetChangedAbility(netAbility: INetChangedAbility) {
        retryExecute.addNetChangedAbility(netAbility)
    }

    override fun cancel(traceId: String, isSuccess: Boolean) {
        ThreadManager.execute {
            if (!isEnabled()) {
                return@execute
            }
            // Null when nothing is registered for traceId, and then nothing is reset or recorded.
            val best = retryExecute.unregister(traceId)
            best?.let {
                it.reset()
                RLog.i(
                    "retry",
                    "execute",
                    "cancel retry $traceId $isSuccess"
                )
                // Only a successful cancel is reported to RetryMonitor and clears the stored retry
                // record; any other cancel is just reset and logged.
                if (isSuccess) {
                    RetryMonitor.onRetrySuccess(it)
                    RetryRecordCache.resetRetry(it)
                }
            }
        }
    }

    override fun execute(config: RetryJob) {
        ThreadManager.execute {
            if (!isEnabled()) {
                return@execute
            }
            retryExecute.execute(config)
        }
    }

    fun getWifiRssi(): Int {
        return retryExecute.getWifiRssi()
    }

    fun isJobRunning(traceId: String): Boolean {
        return retryExecute.contain(traceId)
    }
}
