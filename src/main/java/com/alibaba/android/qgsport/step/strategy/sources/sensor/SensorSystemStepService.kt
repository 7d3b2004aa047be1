/*
 * Gates the system step source behind switches in the sensor_sport_config dictionary, each
 * defaulting to whether RomUtils reports a new Honor ROM. enable is the master switch, and both
 * replace switches are true only when it is. init, getCurrentStep and forceRefreshCurrentStep
 * delegate to SensorSystemStepSource.instance only while it holds. The switches are fetched from
 * AguaEntry on each call rather than kept here.
 */
package com.alibaba.android.qgsport.step.strategy.sources.sensor

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper
import com.alibaba.selrovel.xpn.utils.RomUtils

object SensorSystemStepService {


    /**
     * 是否开启系统步数
     */
    fun enable(): Boolean {
        return AguaEntry.getInstance().getDictValue("sensor_sport_config", "enable", RomUtils.isNewHonorRom()) as Boolean
    }

    /**
     * 是否开启系统步数完全替换 Sensor
     */
    fun enableFullReplace(): Boolean {
        return enable() && (AguaEntry.getInstance().getDictValue("sensor_sport_config", "enable_full_replace", RomUtils.isNewHonorRom()) as Boolean)
    }


    /**
     * 是否开启系统步数替换 Sensor
     */
    fun enableReplace(): Boolean {
        return enable() && (AguaEntry.getInstance().getDictValue("sensor_sport_config", "enable_replace", RomUtils.isNewHonorRom()) as Boolean)
    }


    /**
     * 初始化
     *
     */
    fun init() {
        if (!enable()) {
            return
        }
        SensorSystemStepSource.instance.init()

    }

    /**
     * 取当前步数
     */
    fun getCurrentStep(): SensorEventWrapper {
        if (!enable()) {
            // When the feature is off, a wrapper holding -1.0f and 0 is returned without querying
            // the source.
            return SensorEventWrapper(-1.0f, 0)
        }
        return SensorSystemStepSource.instance.getCurrentStepSync()
    }

    /**
     * 强制刷新步数
     */
    fun forceRefreshCurrentStep() {
        if (!enable()) {
            return
        }
        SensorSystemStepSource.instance.forceRefreshCurrentStep()
    }

}
