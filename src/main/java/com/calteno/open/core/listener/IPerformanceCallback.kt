/*
 * Callback handed one completed ApmCollectInfo sample per onMonitor call.
 */
package com.calteno.open.core.listener

import com.calteno.open.core.model.ApmCollectInfo

/**
 * 监控事件
 */
interface IPerformanceCallback {


    fun onMonitor(info : ApmCollectInfo)
}
