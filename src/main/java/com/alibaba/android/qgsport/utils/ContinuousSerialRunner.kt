/*
 * Runs queued Runnables one at a time, each posted with a delay of interval milliseconds, so even
 * the first task waits interval after addTask. A chain starts only when isRunning is false and
 * keeps itself going until the queue drains.
 */
package com.alibaba.android.qgsport.utils

import com.alibaba.android.qgsport.log.SportTrace
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

class ContinuousSerialRunner(var interval: Long = 1200L) {

    @Volatile
    private var isRunning = false

    private val queue: Queue<Runnable> = LinkedBlockingQueue()

    /**
     * 依次执行队列中的任务，每个任务间隔 interval 毫秒
     */
    @Synchronized
    private fun executeNext() {
        val task = queue.poll()
        if (task != null) {
            ThreadManager.postDelayed(1, {
                try {
                    task.run()
                } catch (e: Throwable) {
                    SportTrace.errorAndMonitor("error", e)
                }
                // Reached even after a task throws, so the next task is still scheduled.
                executeNext()
            }, interval)
        } else {
            isRunning = false
        }
    }

    @Synchronized
    fun addTask(task: Runnable, uiThread: Boolean = false) {
        queue.add(task)

        if (!isRunning) {
            isRunning = true
            executeNext()
        }
    }
}
