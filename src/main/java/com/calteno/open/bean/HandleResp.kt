/*
 * Wraps the outcome of handling: a result code and the signal to process, with toString giving the
 * JSON form through GsonUtil.
 */
package com.calteno.open.bean

import com.calteno.open.foundation.utils.codec.GsonUtil

/**
 * 处理响应
 */
class HandleResp {
    /**
     * 处理结果
     */
    var code = 0

    /**
     * 需要处理的信号
     */
    var signal: Signal? = null

    /**
     * Needs both code 200 and a signal, so success(null) still reads as false.
     */
    val isSuccess: Boolean
        get() = code == 200 && signal != null

    override fun toString(): String {
        return GsonUtil.toJson(this)
    }

    companion object {

        fun success(signal: Signal?): HandleResp {
            val resp = HandleResp()
            resp.code = 200
            resp.signal = signal
            return resp
        }

        /**
         * Leaves signal null, so isSuccess is false even if code is 200.
         */
        fun error(code: Int): HandleResp {
            val resp = HandleResp()
            resp.code = code
            return resp
        }
    }
}
