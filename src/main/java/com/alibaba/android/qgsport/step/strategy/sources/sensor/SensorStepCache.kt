/*
 * Decides whether a new raw sensor step reading should be skipped, using the last raw reading, the
 * last processed StepSource and the last collection-cycle time. filterSensorChanged never writes
 * currentSensorOriginStep or lastUploadTime. Those change only when set from outside or when
 * reading isOverDay resets all three fields after a day change.
 */
package com.alibaba.android.qgsport.step.strategy.sources.sensor

import com.alibaba.android.qgsport.utils.agua.ConfigManager
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.time.TimeUtil
import com.calteno.open.rlog.RLog
import kotlin.random.Random

/**
 * Desc: 防刷步缓存
 */
class SensorStepCache {



    /**
     * 上次采集周期时间
     */
    var lastUploadTime: Long = 0

    /**
     * 判断是否跨天，跨天则清空缓存
     */
    private val isOverDay: Boolean
        get() {
            // A zero time means no cycle has been recorded yet, so it never counts as a day change
            // and nothing is reset.
            if (lastUploadTime == 0L) {
                return false
            }
            val overDay = !TimeUtil.isToday(lastUploadTime)
            // Reading this property has side effects: on a day change it zeroes the time and raw
            // step and drops the processed step, so an immediate second read returns false.
            if (overDay) {
                RLog.w("sport", "sensor", "sport record over day,clean cache")
                lastUploadTime = 0
                currentSensorOriginStep = 0
                currentHandlerSensorStep = null
            }
            return overDay
        }

    /**
     * 系统中获取的原始步数
     */
    var currentSensorOriginStep: Int = 0

    /**
     * 处理后的步数
     */
    var currentHandlerSensorStep: StepSource? = null

    /**
     * true:步数与上次相同则忽略
     */
    fun filterSensorChanged(step: Int): Boolean {
        // 相同步数则忽略
        if (step == currentSensorOriginStep) {
            return true
        }
        // 跨天后缓存清掉，直接存
        if (isOverDay) {
            return false
        }
        // The minimum rise worth keeping is 1 in debug builds; otherwise a new random value from
        // 10 up to, but not including, the configured upload interval is drawn on every call.
        val changeMin = if (Foundation.isDebug()) 1 else Random.nextInt(10,ConfigManager.getInstance().uploadMinStepInterval.toInt())

        // With a cached 1000 and a threshold of 12, a reading of 1005 is ignored, and so is a drop
        // such as 990 because the difference is negative. A cached 0 lets any reading through.
        return currentSensorOriginStep != 0 && step - currentSensorOriginStep < changeMin
    }
}
