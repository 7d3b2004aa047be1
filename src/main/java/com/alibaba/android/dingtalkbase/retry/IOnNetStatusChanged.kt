/*
 * Receives a network status string with optional extra parameters.
 */
package com.alibaba.android.dingtalkbase.retry

public interface IOnNetStatusChanged {
    fun onChange(status: String, params: Map<String, String>? = null)
}
