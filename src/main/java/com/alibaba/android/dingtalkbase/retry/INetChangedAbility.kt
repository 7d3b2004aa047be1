/*
 * Starts and stops delivery of network status changes to a listener.
 */
package com.alibaba.android.dingtalkbase.retry

public interface INetChangedAbility {
    fun start(listener: IOnNetStatusChanged)

    fun stop()

}
