/*
 * Sends pay log lines to two global sinks. When debugEnabled is set, e and w print to Android Log
 * under the tag PayCashier. When an IPayTrace is registered, d, e, i and w forward each message
 * with the current traceId in front, whether debug is on or off. log never reaches the trace.
 */
package com.calteno.open.pay.tools

import android.util.Log

object PayLogger {
    interface IPayTrace {
        fun trace(tag: String, msg: String)
    }

    private var debugEnabled = false
    private var trace: IPayTrace? = null
    var traceId = ""

    fun d(tag: String, msg: String) {
        if (debugEnabled) {
            StringBuilder().append(tag).append(':').append(msg)
        }
        trace?.trace(tag, "traceId = $traceId msg = $msg")
    }

    fun e(tag: String, msg: String) {
        if (debugEnabled) {
            Log.e("PayCashier", "$tag:$msg")
        }
        trace?.trace(tag, "traceId = $traceId msg = $msg")
    }

    fun i(tag: String, msg: String) {
        if (debugEnabled) {
            StringBuilder().append(tag).append(':').append(msg)
        }
        trace?.trace(tag, "traceId = $traceId msg = $msg")
    }

    fun log(tag: String, msg: String) {
        //log 信息无需上报
        if (debugEnabled) {
            StringBuilder().append(tag).append(':').append(msg)
        }
    }

    fun setDebug(debug: Boolean) {
        debugEnabled = debug
    }

    fun setTrace(ipt: IPayTrace) {
        trace = ipt
    }

    /**
     * Renamed on the JVM because the setter of the public traceId property already compiles to
     * setTraceId(String).
     */
    @JvmName("updateTraceId")
    fun setTraceId(id: String) {
        traceId = id
    }

    fun w(tag: String, msg: String) {
        if (debugEnabled) {
            Log.w("PayCashier", "$tag:$msg")
        }
        trace?.trace(tag, "traceId = $traceId msg = $msg")
    }
}
