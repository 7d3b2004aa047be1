/*
 * Reports retry lifecycle events to the Seer monitor tracker under module "retry" and point
 * "status". Each public method picks a state string and passes the job to one private reporter,
 * which builds the dimension and measure sets and sends them.
 */
package com.alibaba.android.dingtalkbase.retry

import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.annotation.model.MonitorTarget
import com.calteno.open.seer.annotation.model.dim.DimensionSet
import com.calteno.open.seer.annotation.model.measure.MeasureSet

internal object RetryMonitor {

    private fun reportRetryState(state: String, job: RetryJob, scene: String? = null) {
        val dimensionMap = hashMapOf(
            "traceId" to job.traceId, "state" to state
        )

        // The scene dimension is added only when a scene is given, so error and success reports
        // carry just traceId and state.
        scene?.let {
            dimensionMap["scene"] = it
        }

        // Measures are the current Wi-Fi RSSI and this job's own hasRetryCount, both as doubles.
        val measureMap = hashMapOf(
            "rssi" to Retry.getWifiRssi().toDouble(), "retry_count" to job.hasRetryCount.toDouble()
        )
        val monitorTracker = Seer.getMonitorTracker()
        val target = MonitorTarget()
        target.setModule("retry")
        target.setPoint("status")
        target.setDimensionSet(DimensionSet.create(dimensionMap))
        target.setMeasureSet(MeasureSet.create(measureMap))
        monitorTracker.monitor(target)
    }

    //请求出错
    fun onBizError(job: RetryJob) {
        // An error is reported only when no retry for this traceId is running, so a failure inside
        // an active retry is not counted again.
        if (Retry.isJobRunning(job.traceId)) return
        reportRetryState("on_error", job)
    }

    //请求成功
    fun onRetrySuccess(job: RetryJob) {
        reportRetryState("retry_success", job)
    }

    //开始重试
    fun onTriggerRetry(job: RetryJob, status: String, params: Map<String, String>? = null) {
        // The status argument becomes the scene dimension.
        reportRetryState("on_retry", job, status)
    }
}
