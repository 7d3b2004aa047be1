package com.calteno.open.transfer

import com.calteno.open.bean.HandleResp
import com.calteno.open.bean.Signal

/**
 * One step a received signal passes before it is dispatched. A failed response stops the chain
 * and its code is reported as the signal's status.
 */
interface ISignalTransfer {

    fun handle(signal: Signal): HandleResp

    companion object {
        /** The same task and code is already waiting or running. */
        const val CODE_DUPLICATE = 6101
        /** No registered unit handles the signal's code. */
        const val CODE_NO_UNIT = 6102
        /** The signal lacks a code or an expire time, or its data is not JSON. */
        const val CODE_PARSE_FAIL = 6103
        /** The signal's expire time has passed. */
        const val CODE_EXPIRED = 6104
        /** The signal has been executed as often as the config allows. */
        const val CODE_RETRY_EXHAUSTED = 6105
    }
}
