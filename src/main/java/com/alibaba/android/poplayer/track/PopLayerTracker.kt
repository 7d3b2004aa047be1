/*
 * Process-wide singleton that reports pop layer lifecycle and resource load results. Every
 * lifecycle call funnels into stat(config, status). SHOW stores a start time keyed by config id,
 * and CLOSE turns it into seconds. The record then goes to the ITracker, and CLOSE or ERROR drops
 * the stored time. Resource results skip that path and go straight to the Seer monitor tracker.
 * Callers should pair statShow and statClose on the same config id, since a close without an
 * earlier show reports 0.
 */
package com.alibaba.android.poplayer.track

import android.os.SystemClock

import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.util.AssertUtil

import java.util.concurrent.ConcurrentHashMap

/**
 * Private constructor; the only instance comes from getInstance.
 */
class PopLayerTracker private constructor() {
    // 存储每个展示ID对应的展示开始时间（毫秒）
    private val lifecycleStartTimes: MutableMap<String, Long> =
        ConcurrentHashMap()

    companion object {
        @Volatile
        private var instance: PopLayerTracker? = null

        // Double-checked locking: the volatile read lets later calls skip the lock, and the second
        // check inside the lock stops two threads from each building an instance.
        fun getInstance(): PopLayerTracker = instance ?: synchronized(this) {
            instance ?: PopLayerTracker().also { instance = it }
        }
    }

    private val tracker: ITracker = DefaultTracker()

    /**
     * 计算展示时长（秒）
     * @param uuid 展示ID（唯一键）
     * @param status 生命周期状态
     * @return 展示时长（秒），SHOW/ERROR状态或无开始时间时返回0
     */
    private fun calculateDuration(uuid: String, status: LifecycleStatus,): Double = when (status) {
            // 展示开始，记录初始时间
            LifecycleStatus.SHOW -> {
                // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration. A
                // second SHOW for the same id overwrites the earlier start.
                lifecycleStartTimes[uuid] = SystemClock.elapsedRealtime()
                0.0
            }

            // 关闭，根据此前存储的展示时间计算时长
            LifecycleStatus.CLOSE -> {
                // With no stored start (never shown, or already closed), the method returns 0
                // rather than guessing.
                val startTime = lifecycleStartTimes[uuid] ?: return 0.0
                // Milliseconds to seconds: a start of 10000 ms and a current time of 12500 ms give
                // 2.5.
                val duration = (SystemClock.elapsedRealtime() - startTime) / 1000.0

                // Clamps the result so a negative duration is never reported.
                duration.coerceAtLeast(0.0)
            }

            LifecycleStatus.ERROR -> {
                0.0
            }
        }

    /**
     * 核心上报方法
     * @param config 弹层配置
     * @param status 生命周期状态（SHOW/CLOSE/ERROR）
     */
    fun stat(
        config: PopConfig,
        status: LifecycleStatus,
    ) {
        // The config id is the key, so overlapping shows of the same config share one start time.
        val uuid = config.id
        // 计算时长（仅关闭时生效）
        val duration = calculateDuration(uuid, status)

        // 构建上报项
        val item = LifecycleTrackItem(
            id = uuid,
            status = status.status.toString(),
            bizType = config.type.toString(),
            durationInSeconds = duration,
        )

        // 执行上报
        try {
            // Tracker failures go to AssertUtil instead of propagating, so the cleanup below still
            // runs.
            tracker.trackLifecycle(item)
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }

        // 清理终态数据，释放内存
        if (status.isMaxStatus()) {
            // Because the entry is removed here, a repeated CLOSE reports 0; ERROR also clears it,
            // so a shown layer that errors loses its timing.
            lifecycleStartTimes.remove(uuid)
        }
    }

    fun stat(
        request: PopRequest,
        status: LifecycleStatus,
    ) {
        // The PopRequest overloads only unwrap the request's config.
        stat(request.config, status)
    }

    fun statClose(config: PopConfig) {
        stat(config, LifecycleStatus.CLOSE)
    }

    fun statClose(request: PopRequest) {
        stat(request, LifecycleStatus.CLOSE)
    }

    fun statError(request: PopRequest) {
        stat(request, LifecycleStatus.ERROR)
    }

    fun statError(config: PopConfig) {
        stat(config, LifecycleStatus.ERROR)
    }

    /**
     * Resource results bypass ITracker and the start-time map. Load status is FAILED "2", and
     * hasRetry becomes "1" or "0".
     */
    fun statResourceLoadFailed(
        sourceId: String,
        resourceType: Int,
        resourceUrl: String,
        hasRetry: Boolean = false,
    ) {
        Seer
            .getMonitorTracker()
            .monitor(
                ResourceMonitorProxy
                    .Builder()
                    .setSourceId(sourceId)
                    .setLoadStatus(ResourceStatistics.FAILED)
                    .setConfigType(resourceType.toString())
                    .setHasRetry(if (hasRetry) ResourceStatistics.HAS_RETRY else ResourceStatistics.NOT_RETRY)
                    .setResourceUrl(resourceUrl)
                    .build(),
            )
    }

    /**
     * Same path as the failure report, but with load status SUCCESS "1".
     */
    fun statResourceLoadSuccess(
        sourceId: String,
        resourceType: Int,
        resourceUrl: String,
        hasRetry: Boolean = false,
    ) {
        Seer
            .getMonitorTracker()
            .monitor(
                ResourceMonitorProxy
                    .Builder()
                    .setSourceId(sourceId)
                    .setLoadStatus(ResourceStatistics.SUCCESS)
                    .setConfigType(resourceType.toString())
                    .setHasRetry(if (hasRetry) ResourceStatistics.HAS_RETRY else ResourceStatistics.NOT_RETRY)
                    .setResourceUrl(resourceUrl)
                    .build(),
            )
    }

    fun statShow(config: PopConfig) {
        stat(config, LifecycleStatus.SHOW)
    }

    fun statShow(request: PopRequest) {
        stat(request, LifecycleStatus.SHOW)
    }
}
