/*
 * Schedules repeating ticks on the main looper. start waits until the next whole interval past
 * baseLine; each tick then calls the listener and reschedules itself, and cancel removes the
 * pending message. start, cancel and tick handling all hold the Timer's monitor.
 */
package com.calteno.open.pay.tools.timer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

class Timer {
    private var cancelled = true

    /**
     * ms
     */
    private var baseLine: Long = 0
    private var interval = ONE_SECOND
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            synchronized(this@Timer) {
                // Checked under the lock, so a tick that was already dispatched when cancel ran
                // does nothing and ends the chain.
                if (cancelled) return
                val timestamp = SystemClock.elapsedRealtime()
                if (null != onTickListener) {
                    onTickListener!!.onTick(timestamp)
                }
                // Despite its name, this holds how long the listener ran, and the next delay
                // subtracts it. The loop adds whole intervals: with interval 1000 and a 2500 ms
                // listener, -1500 becomes 500, so missed ticks are skipped.
                var currentTime = SystemClock.elapsedRealtime() - timestamp
                var elapsedTime = interval - currentTime
                while (elapsedTime < 0) {
                    elapsedTime += interval
                }
                sendMessageDelayed(obtainMessage(1), elapsedTime)
            }
        }
    }

    interface OnTickListener {
        /**
         * @param tickTime ms
         */
        fun onTick(tickTime: Long)
    }

    private var onTickListener: OnTickListener? = null

    @Synchronized
    fun cancel() {
        if (cancelled) return
        cancelled = true
        handler.removeMessages(1)
    }

    /**
     * @param base ms
     */
    fun setBaseLine(base: Long) {
        if (base < 0) return
        baseLine = base
    }

    /**
     * @param interval ms
     */
    fun setInterval(interval: Long) {
        if (interval <= 10) return
        this.interval = interval
    }

    /**
     * run on main thread
     */
    fun setOnTickListener(onTickListener: OnTickListener) {
        this.onTickListener = onTickListener
    }

    @Synchronized
    fun start() {
        if (!cancelled) return
        cancelled = false
        // Kotlin's % keeps the sign of the dividend. For example, baseLine 0, now 12300 and
        // interval 1000 give -300, which is corrected to 700, so ticks fall on whole seconds
        // counted from baseLine.
        var elapsedTime = (baseLine - SystemClock.elapsedRealtime()) % interval
        while (elapsedTime < 0) {
            elapsedTime += interval
        }
        handler.sendMessageDelayed(handler.obtainMessage(1), elapsedTime)
    }

    companion object {
        const val ONE_SECOND = 1000L
    }
}
