/*
 * Describes the result of executing a signal: a status code, the signal itself and an optional
 * business error code, with toString giving the JSON form through GsonUtil. The companion
 * factories are the way to build one: status 200 for success, 6001 with bizCode for a
 * business-side failure, or a caller-given status for internal dispatch errors.
 */
package com.calteno.open.bean

import com.calteno.open.foundation.utils.codec.GsonUtil

/**
 * 执行响应
 */
class ExecuteResp {
    /**
     * 状态
     */
    var signalStatus = 0

    /**
     * 信号
     */
    var signal: Signal? = null

    /**
     * 业务方自定义的错误码
     */
    var bizCode = ""

    /**
     * Only status 200 counts, so fail's 6001 and every sdkFail status other than 200 read as
     * false.
     */
    val isSuccess: Boolean
        get() = signalStatus == 200

    override fun toString(): String {
        return GsonUtil.toJson(this)
    }

    companion object {

        fun success(sign: Signal): ExecuteResp {
            val resp = ExecuteResp()
            resp.signalStatus = 200
            resp.signal = sign
            return resp
        }

        /**
         * 业务方签收失败或者停止
         *
         * @param errorCode 错误码 需包含于业务错误码
         */
        fun fail(errorCode: String, sign: Signal): ExecuteResp {
            val resp = ExecuteResp()
            // bizCode is set only on this path and stays empty for success and sdkFail.
            resp.signalStatus = 6001
            resp.bizCode = errorCode
            resp.signal = sign
            return resp
        }

        /**
         * 分发异常
         *
         * @param status 分发状态码
         */
        internal fun sdkFail(status: Int, sign: Signal): ExecuteResp {
            // The status is stored unchecked, so passing 200 here makes isSuccess true.
            val resp = ExecuteResp()
            resp.signalStatus = status
            resp.signal = sign
            return resp
        }
    }
}
