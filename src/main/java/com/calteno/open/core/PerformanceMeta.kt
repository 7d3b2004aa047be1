/*
 * Runs one monitoring engine chosen by the configured mode and passes collected ApmCollectInfo on
 * to registered callbacks. start publishes the Config globally, shuts down any previous engine,
 * then creates and starts the matching one. notifyMonitor hands each info to every callback in the
 * copy-on-write list, so registering or removing during a notification leaves the iteration in
 * progress unchanged.
 */
package com.calteno.open.core

import com.calteno.open.core.config.Config
import com.calteno.open.core.engine.IEngine
import com.calteno.open.core.engine.OfflineTestEngine
import com.calteno.open.core.engine.OnlineApmEngine
import com.calteno.open.core.listener.IPerformanceCallback
import com.calteno.open.core.model.ApmCollectInfo
import com.calteno.open.foundation.utils.os.ProcessUtil
import java.util.concurrent.CopyOnWriteArrayList

class PerformanceMeta {
    private var engine: IEngine? = null
    private val mCallbacks by lazy {
        CopyOnWriteArrayList<IPerformanceCallback>()
    }

    fun notifyMonitor(info: ApmCollectInfo) {
        mCallbacks.forEach {
            it.onMonitor(info)
        }
    }

    fun start(config: Config): PerformanceMeta {
        // When restricted to the main process, other processes change nothing: no config update
        // and no engine shutdown or restart.
        if (config.onlyMainProcess && !ProcessUtil.isMainProcess()) {
            return this
        }
        Config.update(config)
        engine?.shutdown()
        // An unknown mode keeps the previous engine, which is started again below
        if (config.mode == Config.ONLINE) {
            engine = OnlineApmEngine()
        } else if (config.mode == Config.PROFILE) {
            engine = OfflineTestEngine()
        }
        engine?.start()
        return this
    }

    fun registerCallback(callback: IPerformanceCallback) {
        mCallbacks.add(callback)
    }

    fun unregisterCallback(callback: IPerformanceCallback) {
        mCallbacks.remove(callback)
    }

    companion object {
        /**
         * Created on first access; SYNCHRONIZED makes concurrent first accesses share a single
         * instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PerformanceMeta() }

        /**
         * Captured once, when the companion object is first initialized, not when start runs.
         */
        val startTime = System.currentTimeMillis()
    }
}
