/*
 * App-wide retry gate. It checks the enable switch, reloads settings, then refuses when the total
 * retry count passes the cap or the app is in background.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.rlog.RLog

public class GlobalDegradeRetry : IRetryStrategy {
    override fun checkEnable(config: RetryJob): Boolean {
        if (!Config.enable()) {
            return false;
        }
        // Runs on every check, so the cap below uses the latest remote values.
        Config.init();
        if (RetryRecordCache.totalRetryCount > Config.TOTAL_RETRY_COUNT_MAX) {
            RLog.e("retry", "disable", "total retry over:" + RetryRecordCache.totalRetryCount)
            AssertUtil.fail("total retry over:" + RetryRecordCache.totalRetryCount)
            return false
        }

        // Jobs not flagged enableInBackground are refused while the app is backgrounded.
        if (!config.enableInBackground && AppLifeCycleMonitor.isBackground()) {
            return false
        }
        return true
    }
}
