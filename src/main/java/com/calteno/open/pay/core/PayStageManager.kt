/*
 * Publishes a PayParam to LiveData observers when its status changes. initStage resets stage,
 * status and result. moveToStage marks the task started. statusError and statusSuccess end it, but
 * only while it is started.
 */
package com.calteno.open.pay.core

import androidx.lifecycle.MutableLiveData
import com.calteno.open.pay.tools.PayLogger

/**
 * 1.通知支付状态
 */
class PayStageManager : MutableLiveData<PayParam>() {
    private var observerRunning = false

    internal fun initStage(param: PayParam) {
        param.stage = 0
        param.status = 0
        param.result = -100
        PayLogger.i(TAG, "initStatus: param.status = ${param.stage}")
    }

    internal fun moveToStage(param: PayParam, stage: Int) {
        param.stage = stage
        PayLogger.i(TAG, "moveToNextStatus: param.status = ${param.stage}")
        // Once started, later stage moves only update stage and do not notify observers again.
        if (param.status != 1) {
            param.status = 1
            PayLogger.i(TAG, "Task start: param.status = ${param.stage}")
            notifyStatusChanged(param)
        }
    }

    internal fun statusError(param: PayParam) {
        if (param.status == 1) {
            param.status = -1
            PayLogger.i(TAG, "Task fail: param.status = ${param.stage}")
            notifyStatusChanged(param)
        }
    }

    internal fun statusSuccess(param: PayParam) {
        if (param.status == 1) {
            param.status = 2
            PayLogger.i(TAG, "Task success: param.status = ${param.stage}")
            notifyStatusChanged(param)
        }
    }

    private fun notifyStatusChanged(param: PayParam) {
        PayLogger.d(TAG, "notifyStatusChanged isRunObserver = $observerRunning")
        // Guards against reentry: if an observer causes another status change while value is being
        // set, that change is not published.
        if (observerRunning) {
            return
        }
        observerRunning = true
        value = param
        observerRunning = false
    }

    companion object {
        private const val TAG = "PayStatusManager"
    }
}
