/*
 * Wraps a PopConfig with a show counter and a lifecycle status. The mark methods set status to
 * SHOWING, CLOSED or REMOVED, and only markShown increments the counter.
 */
package com.alibaba.android.poplayer.model

import java.util.concurrent.atomic.AtomicInteger

/**
 * 弹层请求，记录弹层配置、展示次数与当前状态
 */
class PopRequest(
    val config: PopConfig,
    initialStatus: Status = Status.PENDING          // 默认进入队列中
) {
    private val showCounter = AtomicInteger(0)

    @Volatile                                        // 可见性，赋值的东西对外可见
    var status: Status = initialStatus

    val uuid: String get() = config.uuid
    val showCount: Int get() = showCounter.get()
    /**
     * Returns the live counter rather than a snapshot, so callers can change the count that
     * showCount reports.
     */
    val showCountAtomic: AtomicInteger get() = showCounter

    fun markShown() {
        showCounter.incrementAndGet()
        status = Status.SHOWING
    }

    fun markClosed() {
        status = Status.CLOSED
    }

    fun markRemoved() {
        status = Status.REMOVED
    }

    object Style {
        /**
         * 静态弹窗样式标识
         * 用于标识图片类型的弹窗样式
         */
        const val IMAGE = 0

        /**
         * 动态弹窗样式标识
         * 用于标识自定义类型的弹窗样式
         */
        const val CUSTOM = 1
    }

    enum class Status {
        IDLE,
        PENDING,
        SHOWING,
        CLOSED,
        REMOVED
    }

    companion object
}
