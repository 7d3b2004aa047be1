/*
 * Reads historical step records once, keeps the positive ones and schedules a delayed upload that
 * collects them. startReadingHistoryStep posts a 10-second timeout and runs the read on a worker.
 * On success it filters the results into historySteps and posts delayTriggerUpload, which calls
 * StepManager.triggerUpload. The volatile flags hasQuery, isQuerying and hasUpload are shared
 * between the caller, the worker, the listener and the posted runnables. uploadHistorySteps hands
 * the list out only once, unless uploadFailed reopens it.
 */
package com.alibaba.android.qgsport.step.strategy.sources

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.qgsport.callback.ApiListenenr
import com.alibaba.android.qgsport.log.SportMonitor
import com.alibaba.android.qgsport.log.SportTrace
import com.alibaba.android.qgsport.step.StepManager
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource
import com.alibaba.android.qgsport.utils.DeviceBrandUtils
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager

class HistorySportStep {
    private var readHistoryStep: IReadHistoryStep? = null

    /**
     * Set when the list has been handed out or the read timed out; while true, no new read starts
     * and uploadHistorySteps returns an empty list.
     */
    @Volatile
    var hasUpload = false

    private var historySteps: ArrayList<StepSource> = ArrayList<StepSource>()

    fun getHistorySteps(): ArrayList<StepSource> {
        return historySteps
    }

    fun setHistorySteps(historySteps: ArrayList<StepSource>) {
        this.historySteps = historySteps
    }

    @Volatile
    var hasQuery = false

    /**
     * 是否正在读取历史步数
     */
    @Volatile
    var isQuerying = false


    /**
     * Removing the pending runnable first keeps at most one delayed upload queued; the delay comes
     * from config and defaults to 8000 ms.
     */
    private fun startTriggerUpload() {

        ThreadManager.removeRunnable(delayTriggerUpload)
        ThreadManager.postDelayed(
            2, delayTriggerUpload,
            AguaEntry.getInstance().getDictValue(
                "sensor_sport_config",
                "delay_upload_history_step",
                8000L
            )
        )
    }

    /**
     * Matching is off unless the config flag allows it; by default the flag follows
     * DeviceBrandUtils.isNewHonor(). With history steps [1200, 3400], 3400 returns true and 0
     * always returns false.
     */
    fun containInHistoryStep(step: Int): Boolean {
        if (!AguaEntry.getInstance().getDictValue(
                "sensor_sport_config",
                "enable_filter_same_step",
                DeviceBrandUtils.isNewHonor()
            )
        ) {
            return false
        }
        if (step == 0) {
            return false
        }
        for (stepSource in historySteps) {
            if (stepSource.step == step) {
                return true
            }
        }
        return false
    }

    private var delayTriggerUpload: Runnable = object : Runnable {
        override fun run() {
            SportMonitor.triggerStep("history_query")
            SportTrace.process("history query finish ,trigger upload")
            StepManager.getInstance().triggerUpload()
        }

    }

    /**
     * The timeout marks the read as done and the upload as done, so nothing further is read or
     * uploaded in this instance.
     */
    private var timeoutDegrade: Runnable = object : Runnable {
        override fun run() {
            hasQuery = true
            isQuerying = false
            hasUpload = true
            SportTrace.errorAndMonitor("read history timeout", null)
        }
    }

    /**
     * Prefers SystemHealthStepManager when it reports support, otherwise uses StepManager's step
     * sources as the reader.
     */
    fun init() {
        readHistoryStep =
            if (SystemHealthStepManager.getInstance().isSupport)
                SystemHealthStepManager.getInstance()
            else StepManager.getInstance().getStepSources()

    }

    /**
     * 上传失败之后请求再次延迟之后再上报
     */
    fun uploadFailed() {
        // Clearing the flag lets the next uploadHistorySteps call return the list again.
        hasUpload = false
        startTriggerUpload()
    }

    fun startReadingHistoryStep() {

        if (!AguaEntry.getInstance()
                .getDictValue("sensor_sport_config", "enable_history_step", true)
        ) {
            return
        }

        // A read happens only once: it is skipped while one is running, after one has finished,
        // when data is already held, or after an upload.
        if (isQuerying || hasQuery || historySteps.isNotEmpty() || hasUpload) {
            return
        }
        // The flags are set before the asynchronous work starts, so concurrent callers return at
        // the guard above.
        hasQuery = true
        isQuerying = true
        ThreadManager.removeRunnable(timeoutDegrade)
        //10S 超时
        ThreadManager.postDelayed(2, timeoutDegrade, 10000)
        ThreadManager.execute(object : Runnable {
            override fun run() {
                // The reader is resolved lazily on the worker thread.
                if (readHistoryStep == null) {
                    init()
                }
                if (readHistoryStep == null) {
                    // With no reader, the timeout is cancelled and the flags are reset, so a later
                    // call can retry.
                    ThreadManager.removeRunnable(timeoutDegrade)
                    hasQuery = false
                    isQuerying = false
                    return
                }
                SportTrace.process("start read history step")
                readHistoryStep?.readHistoryStep(object : ApiListenenr<List<StepSource>> {
                    override fun onError(error: Error?) {
                        // Resetting both flags allows a later call to retry the read.
                        hasQuery = false
                        isQuerying = false
                        ThreadManager.removeRunnable(timeoutDegrade)
                    }

                    override fun onSuccess(value: List<StepSource>?) {
                        ThreadManager.removeRunnable(timeoutDegrade)
                        hasQuery = true
                        isQuerying = false
                        // A null result leaves hasQuery true, so no retry happens and no upload is
                        // scheduled.
                        value?.let {
                            historySteps.clear()
                            for (stepSource in it) {
                                // Records with zero or negative steps are dropped.
                                if (stepSource.step > 0) {
                                    historySteps.add(stepSource)
                                }
                            }
                            // When no record is valid, no upload is scheduled.
                            if (historySteps.isEmpty()) {
                                SportTrace.detail("no valid history step")
                                return
                            }
                            SportTrace.process("finish read history step" + GsonUtil.toJson(historySteps))
                            startTriggerUpload()
                        }
                    }

                })
            }

        })
    }

    /**
     * This returns the held list itself, not a copy. It cancels any pending upload trigger because
     * the caller is uploading now.
     */
    fun uploadHistorySteps(): List<StepSource> {
        if (hasUpload) {
            return emptyList()
        }
        ThreadManager.removeRunnable(delayTriggerUpload)
        hasUpload = true
        return historySteps
    }

    interface IReadHistoryStep {
        /**
         * 读取步数
         */
        fun readHistoryStep(listener: ApiListenenr<List<StepSource>>)
    }

    companion object {
        /**
         * This is a process-wide instance created on first access under synchronization.
         */
        val instance: HistorySportStep by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HistorySportStep()

        }
    }
}
