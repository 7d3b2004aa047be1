/*
 * Keeps a list of retry jobs and fires each job's callback when the network status changes or, for
 * looping jobs, on a fixed interval. A job fires only when every enable strategy allows it, the
 * device is connected, the app is in the foreground or the job allows background, and no retry is
 * already in progress. execute registers a job, arms its expiry timer and its optional loop. init
 * starts the network listener and registers once for status and top-activity changes. Expiry,
 * disabled strategies and activity changes all end in removeRetry, which drops the job and cancels
 * its runnables.
 */
package com.alibaba.android.dingtalkbase.retry

import android.app.Activity
import com.calteno.open.foundation.utils.collection.CollectionUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener
import com.calteno.open.foundation.utils.net.NetworkUtil
import com.calteno.open.rlog.RLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Desc 网络实现重试机制，核心如下
 * 1、是否开启降级开关 -> 过期时间设置 -> 重试有效时间段
 * 2、和网络无关的主动时机触发: 周期触发
 * 3、和网络相关的被动触发：网络状态变化
 */
internal class RetryExecute : IOnNetStatusChanged {

    private val netChangeAbilities: NetChangeListener by lazy {
        NetChangeListener()
    }
    private val retrySubscriber: CopyOnWriteArrayList<RetryJob> by lazy {
        CopyOnWriteArrayList()
    }
    private var registered = false

    /**
     * A job is enabled only if every strategy allows it, checked in this order.
     */
    private val degradeRetry: CopyOnWriteArrayList<IRetryStrategy> by lazy {
        CopyOnWriteArrayList<IRetryStrategy>().apply {
            add(GlobalDegradeRetry())
            add(BusinessDegradeRetry())
        }
    }

    private fun isRetryEnabled(config: RetryJob): Boolean {
        degradeRetry.forEach { strategy ->
            if (!strategy.checkEnable(config)) {
                // The first refusal decides, so later strategies are not consulted.
                return false
            }
        }
        return true
    }

    private fun execCallbackRetry(job: RetryJob, status: String, params: Map<String, String>? = null) {
        if (!job.enableInBackground && AppLifeCycleMonitor.isBackground()) {
            return
        }
        if (!NetworkUtil.isNetworkConnected()) {
            return
        }

        // A disabled job is removed, not just skipped, so it stays gone until execute is called
        // again.
        if (!isRetryEnabled(job)) {
            removeRetry(job)
            return
        }
        // Within this class, only execute clears this flag, so a job fires at most once per
        // execute call.
        if (job.isInRetrying) {
            RLog.w("retry", "execute", "is retrying ${job.traceId}")
            return
        }
        RLog.i("retry", "execute", "trigger retry $status ${job.traceId} count:${job.hasRetryCount}")
        RetryRecordCache.recordRetry(job)
        RetryMonitor.onTriggerRetry(job, status, params)
        job.isInRetrying = true
        // Each trigger re-arms the expiry, so expireTimeoutSec counts from the latest retry rather
        // than from registration.
        scheduleTimeout(job)
        ThreadManager.runOnUiThread {
            // The callback runs on the UI thread and gets an empty map when no params came with
            // the trigger.
            job.callback?.onRetry(status, params ?: hashMapOf())
        }
    }

    private fun getLoopRetryInterval(config: RetryJob): Long {
        return Config.RETRY_LOOP_TIME
    }

    private fun scheduleTimeout(config: RetryJob) {
        // The runnable is built once per job and reused. A pending post is removed before
        // reposting, so at most one expiry stays queued.
        if (config.timeoutCheckRunnable == null) {
            config.timeoutCheckRunnable = Runnable {
                RLog.w("retry", "execute", "${config.traceId} is expired and cancel")
                removeRetry(config)
            }
        } else {
            ThreadManager.removeRunnable(config.timeoutCheckRunnable)
        }
        // Seconds become milliseconds, e.g. an expireTimeoutSec of 30 gives a 30000 ms delay.
        ThreadManager.postDelayed(0, config.timeoutCheckRunnable, config.expireTimeoutSec * 1000)
    }

    /**
     * 移除重试任务
     */
    private fun removeRetry(config: RetryJob) {
        RLog.i("retry", "execute", "remove retry ${config.traceId}")
        retrySubscriber.remove(config)
        config.loopRunnable?.let {
            ThreadManager.stopLoop(it)
        }
        config.timeoutCheckRunnable?.let {
            ThreadManager.removeRunnable(it)
        }
    }

    fun addNetChangedAbility(netAbility: INetChangedAbility) {
        netChangeAbilities.addNetChangedAbility(netAbility)
    }

    /**
     * @Desc 是否已经包含该重试任务
     */
    fun contain(config: RetryJob): Boolean {
        if (retrySubscriber.contains(config)) {
            return true
        }
        // Falls back to traceId, so a different instance with the same traceId counts as already
        // registered.
        return contain(config.traceId)
    }

    /**
     * 注册并执行重试，返回为true表示之前未注册
     */
    fun execute(config: RetryJob): Boolean {
        // Cleared even for a job that is already registered, which lets a repeated execute reopen
        // it for the next trigger.
        config.isInRetrying = false
        if (!isRetryEnabled(config)) {
            RLog.w("retry", "execute", "disable ${config.traceId}")
            removeRetry(config)
            return false
        }
        init()

        // Armed before the duplicate check, so calling execute again on the same instance restarts
        // its expiry.
        scheduleTimeout(config)

        if (!contain(config)) {
            RLog.i("retry", "execute", "add retry ${config.traceId}")
            RetryMonitor.onBizError(config)
            // 开启了轮询重试时
            if (config.loopRetry) {
                config.loopRunnable = Runnable {
                    execCallbackRetry(config, "LOOP_RETRY")
                }
                // An interval of 0 falls back to Config.RETRY_LOOP_TIME. The same value is used
                // for both the first delay and the period.
                val interval = if (config.loopRetryInterval == 0L) getLoopRetryInterval(config) else config.loopRetryInterval
                ThreadManager.loop(2, config.loopRunnable, interval, interval)
            }
            retrySubscriber.add(config)
        } else {
            return false
        }
        return true
    }

    fun getWifiRssi(): Int {
        return netChangeAbilities.getWifiRssi()
    }

    fun init() {
        // Started on every call, while the listeners below register only once, guarded by
        // registered.
        netChangeAbilities.start()
        if (registered) {
            return
        }
        AppLifeCycleMonitor.registerTopActivityChangedListener(object : TopActivityChangedListener {
            override fun onTopActivityChanged(preActivity: Activity?, curActivity: Activity?) {
                // The copy-on-write list iterates over a snapshot, so unregistering inside the
                // loop is allowed.
                for (job in retrySubscriber) {
                    if (!job.retryInApplication) {
                        unregister(job.traceId)
                    }
                }
                if (CollectionUtil.isEmpty(retrySubscriber)) {
                    // Once no jobs remain, the listener stops until the next execute calls init
                    // again.
                    netChangeAbilities.stop()
                }
            }
        })
        netChangeAbilities.register(this)
        registered = true
    }

    override fun onChange(status: String, params: Map<String, String>?) {
        retrySubscriber.forEach {
            execCallbackRetry(it, status, params)
        }
    }

    /**
     * Returns the removed job, or null when no job has this traceId.
     */
    fun unregister(traceId: String): RetryJob? {
        val job = retrySubscriber.firstOrNull { it.traceId == traceId } ?: return null
        removeRetry(job)
        return job
    }

    fun contain(traceId: String): Boolean {
        return retrySubscriber.any {
            it.traceId == traceId
        }
    }
}
