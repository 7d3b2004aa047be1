package com.calteno.open.verify.utils

import android.util.Log
import com.calteno.open.verify.services.ITraceLog

/**
 * Trace output of the verify module's service implementations: to the ITraceLog set here, or to
 * the log when none is set.
 */
object ContextUtil {

    private const val TAG = "verify"

    @JvmStatic
    @Volatile
    var traceLog: ITraceLog? = null

    @JvmStatic
    fun trace(msg: String?) {
        val log = traceLog
        if (log != null) {
            log.trace(TAG, msg ?: "null")
        } else {
            Log.i(TAG, msg ?: "null")
        }
    }
}
