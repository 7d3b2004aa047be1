/*
 * Contract for one metric collector that writes its value into the shared ApmCollectInfo off the
 * main thread.
 */
package com.calteno.open.core.point

import androidx.annotation.WorkerThread
import com.calteno.open.core.model.ApmCollectInfo

interface IMonitorPoint {
    @WorkerThread
    fun collect(info: ApmCollectInfo)
}
