/*
 * Reports the health of task signals to ISeerService under one module, using an alarm point for
 * failures and a monitor point for finished executions. alarm also writes the same state, task id,
 * dimensions and measures to RemoteLogger before sending them. appendSignals fills maps that the
 * caller owns with a joined task-id string and a count for each code. finishSignal works out
 * timing measures by comparing the signal's receive and last-execute times with the current server
 * time.
 */
package com.calteno.open.monitor

import com.calteno.open.base.service.ISeerService
import com.calteno.open.base.service.ITimeService
import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.util.RemoteLogger

/**
 * 信号监控
 */
object SignalMonitor {

    val MODULE = "scene_knife"

    val ALARM_POINT = "alarm"

    val MONITOR_POINT = "monitor"

    fun alarm(
        state: String,
        task_id: String?,
        dim: HashMap<String, String> = HashMap(),
        measure: Map<String, Double> = HashMap(),
    ) {
        RemoteLogger.log(
            "alarm",
            "error:${state} task_id:${task_id} dim:${GsonUtil.toJson(dim)} measures:${GsonUtil.toJson(measure)}"
        )

        // state and task_id are put in first and dim is added after them, so if dim has the same
        // key its value wins; task_id may be null.
        ServiceHub.getService(ISeerService::class.java)
            .monitor(
                MODULE,
                ALARM_POINT,
                (hashMapOf(
                    "state" to state,
                    "task_id" to task_id,
                ) + dim),
                measure
            )
    }

    fun appendSignals(
        signals: List<Signal>,
        dim: HashMap<String, String>,
        measure: HashMap<String, Double>
    ) {
        var task_details = ""
        // A signal whose taskId is null adds nothing to task_details; for example, ids a and b at
        // indexes 0 and 1 give "a|b".
        signals.forEachIndexed { index, signal ->
            signal.taskId?.let {
                if (index > 0) {
                    task_details += "|"
                }
                task_details += it
            }

            signal.code?.let { code ->
                val num = measure[code]
                if (num == null) {
                    measure[code] = 1.0
                } else {
                    // The count goes through Int, so an existing value of 2.5 becomes 3.0; for
                    // example, codes X, X, Y on an empty map give X=2.0 and Y=1.0.
                    measure[code] = (num.toInt() + 1).toDouble()
                }
            }
        }
        // Replaces any task_details already in dim, and is an empty string when no signal has a
        // taskId.
        dim["task_details"] = task_details
    }

    /**
     * 信号执行完成上报监控信息
     */
    fun finishSignal(resp: ExecuteResp) {
        // Nothing is reported when resp.signal is null; retry_gap is 0.0 when lastExecuteTime is
        // 0L; otherwise both measures subtract from the server time, which is read separately for
        // each.
        resp.signal?.let { signal ->
            ServiceHub.getService(ISeerService::class.java)
                .monitor(
                    MODULE,
                    MONITOR_POINT,
                    (hashMapOf(
                        "task_id" to signal.taskId,
                        "has_execute_count" to signal.hasExecuteCount.toString(),
                        "code" to resp.signalStatus.toString(),
                        "biz_code" to resp.bizCode,
                    )),
                    hashMapOf<String, Double>(
                        "cost" to (ServiceHub.getService(ITimeService::class.java).currentServerTimeMillis() - signal.receiveTime).toDouble(),
                        "retry_gap" to (if (signal.lastExecuteTime == 0L) 0.0 else (ServiceHub.getService(
                            ITimeService::class.java
                        ).currentServerTimeMillis() - signal.lastExecuteTime).toDouble())
                    )
                )
        }
    }
}
