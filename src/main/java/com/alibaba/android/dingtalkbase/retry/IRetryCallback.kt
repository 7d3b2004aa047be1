/*
 * Called on the UI thread with a retry status and parameters.
 */
package com.alibaba.android.dingtalkbase.retry

import androidx.annotation.UiThread

public interface IRetryCallback {
    @UiThread
    fun onRetry(status: String, param: Map<String, String>)
}
