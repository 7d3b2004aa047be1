/*
 * Completes a signal from its raw JSON. When the signal is not ready, originSignal is parsed into
 * a second Signal, and its values fill only the fields that are still empty. The signal passes
 * only with a code and a ready state.
 */
package com.calteno.open.transfer

import com.calteno.open.bean.HandleResp
import com.calteno.open.bean.Signal
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.util.RemoteLogger

/**
 * Fills a signal from its raw form: fields missing on the signal are taken from the JSON in
 * originSignal. The result must have a code and an expire time, and JSON data if any.
 */
class ParseSignalTransfer : ISignalTransfer {

    override fun handle(signal: Signal): HandleResp {
        if (!signal.isParseReady()) {
            val origin = signal.originSignal
            if (!origin.isNullOrEmpty()) {
                // Malformed JSON gives null rather than an exception, so it ends in the parse-fail
                // code below.
                val parsed = try {
                    GsonUtil.parse(origin, Signal::class.java)
                } catch (e: Exception) {
                    null
                }
                if (parsed != null) {
                    merge(signal, parsed)
                }
            }
        }
        // isParseReady is checked again after merging, and a code is required even when the signal
        // reports ready.
        if (signal.code.isNullOrEmpty() || !signal.isParseReady()) {
            RemoteLogger.log("ParseSignalTransfer", "parse fail:" + signal.traceId())
            return HandleResp.error(ISignalTransfer.CODE_PARSE_FAIL)
        }
        return HandleResp.success(signal)
    }

    private fun merge(target: Signal, source: Signal) {
        if (target.code.isNullOrEmpty()) target.code = source.code
        if (target.data.isNullOrEmpty()) target.data = source.data
        if (target.sceneType.isNullOrEmpty()) target.sceneType = source.sceneType
        if (target.taskId.isNullOrEmpty()) target.taskId = source.taskId
        if (target.did.isNullOrEmpty()) target.did = source.did
        // An expire time of 0 or below counts as unset.
        if (target.expireTime <= 0L) target.expireTime = source.expireTime
        // The raw form can only turn inSilence on, never off.
        if (source.inSilence) target.inSilence = true
        // Keys already in extInfo keep their value. For example, target {a:1} and source {a:2,
        // b:3} give {a:1, b:3}.
        for ((key, value) in source.extInfo) {
            if (!target.extInfo.containsKey(key)) target.extInfo[key] = value
        }
    }
}
