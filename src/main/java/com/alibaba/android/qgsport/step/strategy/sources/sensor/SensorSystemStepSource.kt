/*
 * Reads the device step-counter sensor through one shared instance, turns each raw cumulative
 * reading into a filtered step value, and caches it for synchronous queries. init registers a
 * UI-rate listener once support and permission checks pass, and can re-register it each time the
 * app returns to the foreground. Sensor callbacks, from the normal listener or the one-shot proxy,
 * go through onSensorChangedHandle onto a background thread and then into handlerSensorStep, which
 * writes sensorCache and the handler's latest-origin record. forceRefreshCurrentStep asks for a
 * single fastest-rate reading when the cached value is stale and, after 5 s, can replay the stored
 * latest record instead. getCurrentStepSync only reads the cache.
 */
package com.alibaba.android.qgsport.step.strategy.sources.sensor

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat
import com.alibaba.android.qgsport.log.SportTrace
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper
import com.alibaba.android.qgsport.utils.SportUtils
import com.alibaba.android.qgsport.utils.TimeHelper
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.foundation.utils.lifecycle.AppStateListener
import com.calteno.open.foundation.utils.time.TimeUtil
import com.calteno.open.rlog.RLog
import com.calteno.open.seer.adapter.Seer

/**
 * 传感器计步
 * 返回值 步数 + ts
 * 特殊情况处理：
 * 1. 强制刷新时注册一个最快的监听，5s后主动取消。 查询当前最新步数
 * 2. 每次回到前台的时候unregister一下重新register， 全量刷新
 * 3. 缓存最新一次步数，开机时间不是今天时可以继续取最新记录
 */

class SensorSystemStepSource {
    companion object {
        /**
         * The synchronized lazy yields one instance per process, so all listeners and caches below
         * are shared by every caller.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SensorSystemStepSource()
        }
    }

    /**
     * Set to true only at the end of a successful init; until then forceRefreshCurrentStep does
     * nothing and getCurrentStepSync returns 0.
     */
    var hasInit = false

    private val sensorManager by lazy {
        Foundation.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private val sensor by lazy {
        // SensorManager returns null here when the device has no step counter.
        sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    }

    private val normalSensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            onSensorChangedHandle(event)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * 一次性监听
     */
    private val onceSensorListener: SensorListenerProxy by lazy {
        SensorListenerProxy()
    }

    /**
     * 本次启动缓存信息
     */
    val sensorCache by lazy {
        SensorStepCache()
    }

    /**
     * 计步中转枢纽
     */
    val sensorHandler by lazy {
        SensorStepHandler()
    }

    /**
     * The filtered value must fall in 0..99999 inclusive; for example, a filtered 100000 or -1
     * raises an alarm, clears the handler cache and returns a zero StepSource, while sensorCache
     * keeps its previous handled value.
     */
    internal fun handlerSensorStep(step: Float): StepSource {
        // 保存本次传感器的最新回调数据
        sensorCache.currentSensorOriginStep = step.toInt()
        // Stamped with service time rather than the device clock; getCurrentStepSync checks this
        // timestamp's day.
        val stepSource = StepSource(sensorCache.currentSensorOriginStep, TimeHelper.getServiceTime())
        // 传感器抖动和过滤处理
        val filterValue = sensorHandler.handlerStep(stepSource)

        return if (filterValue.step in 0..99999) {
            // 保存本次传感器上报的最新值
            sensorHandler.saveLatestOriginStep(stepSource)
            // 最终结果
            sensorCache.currentHandlerSensorStep = filterValue
            // 更新最新上传时间
            sensorCache.lastUploadTime = TimeHelper.getServiceTime()
            SportTrace.sLatestSelfSensorStep = filterValue.step

            RLog.i("sport", "sensor", "handler sensor result:${filterValue.step}")
            return filterValue
        } else {
            Seer.getAlarm().alarm("sensor 0,99999",
                    "step:$step bootTime:${TimeHelper.getSystemBootTime()}")
            sensorHandler.cleanCache()
            AssertUtil.fail("step is 0,99999: ${filterValue.step}")
            StepSource(0, TimeHelper.getServiceTime())
        }
    }

    private fun onSensorChangedHandle(event: SensorEvent?) {
        if (event == null) return
        val values = event.values ?: return
        if (values.isEmpty()) return
        val f = values[0]
        // Only the float is captured into the background task, so the task does not keep the
        // SensorEvent.
        ThreadManager.execute {
            RLog.i("sport", "sensor", "origin sys sensor:$f")
            SportTrace.sLatestSelfSensorCallbackTime = System.currentTimeMillis()
            // A true result drops the reading before any handler state changes, though the
            // callback time above is still recorded.
            if (sensorCache.filterSensorChanged(f.toInt())) {
                return@execute
            }
            handlerSensorStep(f)
        }
    }

    /**
     * 强制刷新本地记录数据
     * 核心逻辑：
     * 1. 本地无缓存数据检测
     * 2. 外部调用控制
     */
    fun forceRefreshCurrentStep() {
        if (!hasInit) return

        val currentTimestamp = System.currentTimeMillis()
        var time = sensorCache.currentHandlerSensorStep?.timestamp ?: 0L
        // With no handled value the timestamp is 0, so a refresh always runs; a value handled at
        // 10:00 and checked at 10:12 gives 720,000 ms ≥ 600,000, so it also refreshes.
        if (currentTimestamp - time >= 10 * 60 * 1000) {
            ThreadManager.postDelayed(1, Runnable {
                // If a reading arrived, the proxy has already unregistered itself.
                if (!onceSensorListener.hasCallback) {
                    onceSensorListener.isCancel = true
                    sensorManager.unregisterListener(onceSensorListener)
                }
                RLog.i("sport", "sensor", "fastest timeout and cancel")
                // The fallback runs only when the device booted before today, and the stored
                // record is replayed only if it was also taken today.
                if (TimeUtil.isToday(TimeHelper.getSystemBootTime())) {
                    return@Runnable
                }
                sensorHandler.readLatestRecordStep()?.apply {
                    if (TimeUtil.isToday(timestamp)) {
                        handlerSensorStep(step.toFloat())
                    }
                }
            }, 5 * 1000L)
            // Unregistering first keeps a listener from an earlier refresh from being registered
            // twice; clearing isCancel lets the new registration's first event through.
            sensorManager.unregisterListener(onceSensorListener)
            onceSensorListener.isCancel = false
            sensorManager.registerListener(onceSensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST)
        }
    }

    /**
     * 同步获取当前步数
     */
    fun getCurrentStepSync(): SensorEventWrapper {
        if (!hasInit) {
            return SensorEventWrapper(0f, TimeHelper.getServiceTime())
        }

        // A raw reading of 0 yields 0 whether no event has arrived or the counter reports 0.
        if (sensorCache.currentSensorOriginStep == 0) {
            return SensorEventWrapper(0f, TimeHelper.getServiceTime())
        }

        // A handled value from an earlier day yields 0 instead of that day's count.
        if (sensorCache.currentHandlerSensorStep == null || !TimeUtil.isToday(sensorCache.currentHandlerSensorStep?.timestamp?: 0L)) {
            return SensorEventWrapper(0f, TimeHelper.getServiceTime())
        }

        // The returned timestamp is the query time, not the time of the reading.
        return SensorEventWrapper((sensorCache.currentHandlerSensorStep?.step?: 0).toFloat(), TimeHelper.getServiceTime())
    }

    fun init() {
        val context = Foundation.getApplication()?: return
        if (!SportUtils.isSupportStepCount(context)) {
            return
        }
        // These checks come before the hasInit guard, so a later call after the permission is
        // granted can still initialize.
        if (Build.VERSION.SDK_INT >= 29 &&
            !PermissionCompat.hasSelfPermissions(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
            return
        }

        if (hasInit) {
            return
        }

        RLog.i("sport", "sensor", "init sensor boot:${TimeHelper.getSystemBootTime()} launch:${GsonUtil.toJson(sensorHandler.readLaunchStep())} latest:${GsonUtil.toJson(sensorHandler.readLatestRecordStep())}")
        sensorManager.registerListener(normalSensorListener, sensor, SensorManager.SENSOR_DELAY_UI)
        forceRefreshCurrentStep()
        hasInit = true

        // Remote dictionary flag with default true; the cast assumes the stored value is a
        // Boolean.
        val enableReset = AguaEntry.getInstance().getDictValue("sensor_sport_config", "enable_reset_sensor_listener", true) as Boolean
        if (enableReset) {
            AppLifeCycleMonitor.registerAppStateListener(object : AppStateListener {
                override fun onEnterForeground() {
                    // Unregistering and then registering again restarts the normal listener on
                    // each return to the foreground.
                    sensorManager.unregisterListener(normalSensorListener)
                    sensorManager.registerListener(normalSensorListener, sensor, SensorManager.SENSOR_DELAY_UI)
                }

                override fun onEnterBackground() {
                }
            })
        }
    }

    /**
     * One-shot listener used by forceRefreshCurrentStep; isCancel is set by the 5 s timeout and
     * hasCallback marks that an event was accepted.
     */
    inner class SensorListenerProxy : SensorEventListener {
        var isCancel = false
        var hasCallback = false
        override fun onSensorChanged(event: SensorEvent?) {
            // Unregistering before anything else makes the proxy drop out after its first event,
            // even when that event is ignored as cancelled.
            sensorManager.unregisterListener(this)
            if (isCancel) {
                return
            }
            hasCallback = true
            RLog.i("sport", "sensor", "on fastest origin sys sensor:${GsonUtil.toJson(event?.values)}")
            onSensorChangedHandle(event)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

    }
}
