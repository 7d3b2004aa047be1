package com.calteno.open.transfer

import com.calteno.open.bean.HandleResp
import com.calteno.open.bean.Signal
import com.calteno.open.dispatcher.SignalDispatcher
import com.calteno.open.execute.SignalExecute
import com.calteno.open.util.RemoteLogger

/**
 * Drops a signal already waiting or running in the dispatcher, and one whose code no registered
 * unit handles. A signal without a code yet (still packed in originSignal) passes to parsing.
 */
class FilterMatchTransfer : ISignalTransfer {

    override fun handle(signal: Signal): HandleResp {
        if (SignalDispatcher.instance.contains(signal)) {
            RemoteLogger.log("FilterMatchTransfer", "duplicate signal:" + signal.traceId())
            return HandleResp.error(ISignalTransfer.CODE_DUPLICATE)
        }
        val code = signal.code
        if (!code.isNullOrEmpty() && !SignalExecute.instance.hasUnit(code)) {
            RemoteLogger.log("FilterMatchTransfer", "no unit for signal:" + signal.traceId())
            return HandleResp.error(ISignalTransfer.CODE_NO_UNIT)
        }
        return HandleResp.success(signal)
    }
}
