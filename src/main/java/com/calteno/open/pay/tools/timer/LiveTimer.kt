/*
 * Shares one one-second Timer as a global LiveData<Long> whose value is the elapsedRealtime of
 * each tick. Ticking runs only while some observer is active, because onActive starts the timer
 * and onInactive cancels it.
 */
package com.calteno.open.pay.tools.timer

import android.os.SystemClock
import androidx.lifecycle.LiveData

/**
 * <pre>
 * desc   : 通过[liveData]形式暴露定时事件
 *
</pre> *
 */
object LiveTimer : LiveData<Long>() {
    private val timer = Timer()

    fun now(): Long = SystemClock.elapsedRealtime()

    override fun onActive() {
        super.onActive()
        timer.start()
    }

    override fun onInactive() {
        super.onInactive()
        timer.cancel()
    }

    /**
     * Takes effect only at the next start, since Timer reads baseLine only when it starts.
     */
    fun setBaseLine(base: Long) {
        timer.setBaseLine(base)
    }

    init {
        timer.setInterval(1000)
        timer.setOnTickListener(object : Timer.OnTickListener {
            override fun onTick(tickTime: Long) {
                value = tickTime
            }
        })
    }
}
