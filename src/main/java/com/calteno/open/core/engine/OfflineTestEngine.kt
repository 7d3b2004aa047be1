/*
 * Runs periodic performance sampling on one named background thread. Each tick builds a fresh
 * ApmCollectInfo, lets every point from ApmPointFactory fill it, uploads it, then hands it to
 * PerformanceMeta for local monitor notification. Collection, upload and notification each catch
 * their own Throwable, so a failure in one stage still lets the later stages run.
 */
package com.calteno.open.core.engine

import com.calteno.open.core.PerformanceMeta
import com.calteno.open.core.config.Config
import com.calteno.open.core.model.ApmCollectInfo
import com.calteno.open.core.point.ApmPointFactory
import com.calteno.open.core.upload.Uploader
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * 离线性能测试
 */
class OfflineTestEngine public constructor() : IEngine {

    /**
     * Guards start and shutdown, and is volatile so a write from one thread is visible to the
     * others.
     */
    @Volatile
    var hasStart = false

    private val mScheduledExecutor by lazy {
        Executors.newScheduledThreadPool(1, ThreadFactory {
            Thread(it).apply {
                name = "apm_offline"
            }
        })
    }

    private val mUploader by lazy {
        Uploader()
    }

    private fun getScheduledExecutor(): ScheduledExecutorService {
        return mScheduledExecutor
    }

    private fun getUploader(): Uploader = mUploader


    override fun start() {
        if (hasStart) {
            return
        }

        // The first run starts at once (delay 0), then repeats every monitorGap milliseconds as
        // read at start time; the points are rebuilt from the current Config on every tick.
        getScheduledExecutor().scheduleAtFixedRate({
            val points = ApmPointFactory.create(Config.instance())
            val apmCollectInfo = ApmCollectInfo()
            try {
                //采集信息
                for (point in points) {
                    point.collect(apmCollectInfo)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            //上传
            try {
                getUploader().upload(apmCollectInfo)
                apmCollectInfo.toString()
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            //本地通知
            try {
                PerformanceMeta.instance.notifyMonitor(apmCollectInfo)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }, 0, Config.instance().monitorGap, TimeUnit.MILLISECONDS)
        hasStart = true
    }

    override fun shutdown() {
        if (!hasStart) {
            return
        }

        // This stops future ticks, but hasStart stays true, so a later start call on this instance
        // returns early.
        getScheduledExecutor().shutdown()
    }
}
