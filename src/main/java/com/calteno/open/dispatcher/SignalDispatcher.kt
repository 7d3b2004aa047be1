/*
 * Signals enter through dispatch, which skips any trace id already waiting or running, and a
 * single shared pump Runnable posted through ThreadManager drains them. Each pump pass picks
 * eligible signals under the lock, then reports expired ones and starts the rest outside it
 * through SignalExecute, and it reposts itself one interval later while anything is still waiting.
 * The lock guards the waiting list, the running id set and the scheduled flag. A unit's callback
 * later moves its signal out of running, back to waiting for a retry or on to finish. Time comes
 * from the server clock service, with the device clock as fallback.
 */
package com.calteno.open.dispatcher

import com.calteno.open.ConfigHolder
import com.calteno.open.base.service.ITimeService
import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.execute.ExecuteCallback
import com.calteno.open.execute.SignalExecute
import com.calteno.open.extension.IRequestService
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.monitor.SignalMonitor
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.util.RemoteLogger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Queues parsed signals and runs them one after another on the work thread.
 * - A silent signal waits until the app is in the background.
 * - A signal an interceptor holds back waits without using up a try.
 * - A failed signal runs again after the configured interval while it may retry.
 * - An expired signal is dropped.
 * Each finished signal leaves the local cache and is reported to the request service and monitor.
 */
class SignalDispatcher private constructor() {

    companion object {
        /** The signal's expire time passed while it waited. */
        const val CODE_EXPIRED = 6104

        /**
         * The synchronized lazy makes concurrent first callers share one instance.
         */
        val instance: SignalDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SignalDispatcher()
        }
    }

    /**
     * Every read or change of waiting, running and scheduled goes through this lock.
     */
    private val lock = Any()
    /**
     * Signals not yet started, in arrival order; each pump pass scans them front to back.
     */
    private val waiting = ArrayList<Signal>()
    /**
     * Trace ids of signals handed to a unit whose callback has not yet finished or requeued them.
     */
    private val running = HashSet<String>()
    /**
     * True while a pump post is pending, so that a delayed reschedule can be skipped.
     */
    private var scheduled = false

    /**
     * One shared instance, so removeRunnable can cancel a pending post before a new one is made.
     */
    private val pump = Runnable { pumpOnce() }

    fun waitingRunningCount(): Int = synchronized(lock) { waiting.size + running.size }

    fun contains(signal: Signal): Boolean {
        val id = signal.traceId()
        synchronized(lock) {
            return running.contains(id) || waiting.any { it.traceId() == id }
        }
    }

    fun dispatch(signal: Signal) {
        synchronized(lock) {
            val id = signal.traceId()
            // Matching is by trace id, not object identity, so a signal delivered twice is queued
            // only once.
            if (running.contains(id) || waiting.any { it.traceId() == id }) {
                return
            }
            waiting.add(signal)
        }
        // Called outside the lock; a zero delay replaces any pending delayed pump with an
        // immediate one.
        schedule(0L)
    }

    /**
     * Drops every waiting signal and the local cache (used on logout). Running signals finish.
     */
    fun clearSignal() {
        synchronized(lock) {
            waiting.clear()
            // Reset together with the cleared list so the next dispatch can schedule a pump again.
            scheduled = false
        }
        ThreadManager.removeRunnable(pump)
        SignalLocalCache.cleanAll()
        RemoteLogger.log("SignalDispatcher", "clear all signal")
    }

    private fun schedule(delay: Long) {
        synchronized(lock) {
            // A delayed request never pushes back a pump that is already pending, but an immediate
            // request always goes through.
            if (scheduled && delay > 0L) return
            scheduled = true
        }
        // Removing first means a new post replaces a pending one rather than adding a second.
        ThreadManager.removeRunnable(pump)
        if (delay <= 0L) {
            ThreadManager.post(1, pump)
        } else {
            ThreadManager.postDelayed(1, pump, delay)
        }
    }

    private fun pumpOnce() {
        val ready = ArrayList<Signal>()
        val expired = ArrayList<Signal>()
        // Read once before the lock, so the whole pass uses one foreground answer.
        val foreground = AppLifeCycleMonitor.isForeground()
        synchronized(lock) {
            // Cleared first, so a schedule call made during or after this pass posts a new pump.
            scheduled = false
            val iterator = waiting.iterator()
            while (iterator.hasNext()) {
                val signal = iterator.next()
                // Expired signals leave the queue here and are reported with CODE_EXPIRED once the
                // lock is released.
                if (signal.checkExpiredAndRemoveCache()) {
                    iterator.remove()
                    expired.add(signal)
                    continue
                }
                // Silent signals stay queued while the app is in the foreground and are looked at
                // again on a later pass.
                if (signal.inSilence && foreground) {
                    continue
                }
                if (!retryDue(signal)) {
                    continue
                }
                // Interceptors are asked last, so only otherwise ready signals reach them; a
                // held-back signal keeps its place.
                if (SignalExecute.instance.intercept(signal) != null) {
                    continue
                }
                iterator.remove()
                // Moved into running in the same locked step, so contains() and dispatch() always
                // find the signal in one of the two collections.
                running.add(signal.traceId())
                ready.add(signal)
            }
        }
        // Reports and runs happen after the lock is released, because they call other services.
        for (signal in expired) {
            report(ExecuteResp.sdkFail(CODE_EXPIRED, signal))
        }
        for (signal in ready) {
            run(signal)
        }
        // Signals left behind (silent, not due or intercepted) get another pass one interval
        // later; with nothing waiting, no pump is posted.
        val hasWaiting = synchronized(lock) { waiting.isNotEmpty() }
        if (hasWaiting) {
            schedule(interval())
        }
    }

    private fun run(signal: Signal) {
        signal.isRunning = true
        signal.execute()
        // Stamped when the unit is started, so retryDue measures the wait from this start.
        signal.lastExecuteTime = now()
        val done = AtomicBoolean(false)
        SignalExecute.instance.execute(signal, object : ExecuteCallback {
            override fun success(resp: ExecuteResp) {
                // A unit may report twice (success, then a late failure); the first report counts.
                if (done.compareAndSet(false, true)) {
                    finish(signal, resp)
                }
            }

            override fun fail(executeResp: ExecuteResp, exception: Exception) {
                if (!done.compareAndSet(false, true)) return
                RemoteLogger.log("SignalDispatcher", "signal fail:" + signal.traceId() + " " + exception.message)
                // A retriable failure goes back to waiting without a report, and a pass at least
                // one interval later picks it up again.
                if (signal.canRetry()) {
                    synchronized(lock) {
                        // Moving from running to waiting inside one lock keeps dispatch from
                        // queuing a duplicate in between.
                        running.remove(signal.traceId())
                        signal.isRunning = false
                        waiting.add(signal)
                    }
                    schedule(interval())
                } else {
                    finish(signal, executeResp)
                }
            }
        })
    }

    private fun finish(signal: Signal, resp: ExecuteResp) {
        synchronized(lock) {
            // Once removed, a new dispatch of the same trace id is accepted.
            running.remove(signal.traceId())
        }
        signal.isRunning = false
        RemoteLogger.log("SignalDispatcher", "finish signal:" + signal.traceId() + " status:" + resp.signalStatus)
        SignalLocalCache.removeSignal(signal)
        report(resp)
    }

    private fun report(resp: ExecuteResp) {
        // Report failures are logged and swallowed, so they do not escape into the pump or a
        // unit's callback.
        try {
            Services.get(IRequestService::class.java)?.finishSignal(resp)
            SignalMonitor.finishSignal(resp)
        } catch (e: Exception) {
            RemoteLogger.error("SignalDispatcher", "report fail", e)
        }
    }

    /**
     * A signal that ran before waits one interval after its last run.
     */
    private fun retryDue(signal: Signal): Boolean {
        // Zero means the signal never ran; with a 1000 ms interval, a signal last run at 5000 is
        // due again from 6000.
        return signal.lastExecuteTime == 0L || now() - signal.lastExecuteTime >= interval()
    }

    private fun interval(): Long {
        val interval = ConfigHolder.config.background_execute_interval
        // A zero or negative configured interval falls back to 1000 ms.
        return if (interval > 0L) interval else 1000L
    }

    private fun now(): Long {
        return try {
            // lastExecuteTime and retryDue both read this same clock source.
            ServiceHub.getService(ITimeService::class.java).currentServerTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }
}
