package com.calteno.open.transfer

import com.calteno.open.bean.HandleResp
import com.calteno.open.bean.Signal
import com.calteno.open.execute.SignalExecute
import com.calteno.open.util.RemoteLogger

/**
 * Last check before dispatch: a unit handles the parsed code, the signal has not expired (an
 * expired one is also taken out of the local cache) and it may still run.
 */
class ValidSignalTransfer : ISignalTransfer {

    override fun handle(signal: Signal): HandleResp {
        val code = signal.code
        if (code.isNullOrEmpty() || !SignalExecute.instance.hasUnit(code)) {
            RemoteLogger.log("ValidSignalTransfer", "no unit for signal:" + signal.traceId())
            return HandleResp.error(ISignalTransfer.CODE_NO_UNIT)
        }
        if (signal.checkExpiredAndRemoveCache()) {
            return HandleResp.error(ISignalTransfer.CODE_EXPIRED)
        }
        if (!signal.canRetry()) {
            RemoteLogger.log("ValidSignalTransfer", "retry exhausted:" + signal.traceId())
            return HandleResp.error(ISignalTransfer.CODE_RETRY_EXHAUSTED)
        }
        return HandleResp.success(signal)
    }
}
