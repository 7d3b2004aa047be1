/*
 * Turns the raw task outcome in PayParam into an StPayResult and hands it to the subclass.
 * onEndTask maps param.result onto StPayResult constants, also using the string errorCode for
 * result 11. It parses errorCode into an int only for results 11 and 100, then logs and calls
 * onEnd once.
 */
package cn.alrebex.android.pay.impl

import com.calteno.open.pay.core.IPayTaskCallback
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.tools.PayLogger

abstract class StPayTaskCallback : IPayTaskCallback {
    override fun onEndTask(param: PayParam) {
        val result = StPayResult()
        // 将收银台任务结果映射为最终结果码
        result.resultCode = when (param.result) {
            1 -> StPayResult.PAY_SUCCESS
            2 -> StPayResult.PAY_CANCEL
            10 -> StPayResult.PAY_OVERTIME
            // Result 11 is split by its errorCode string; for example "120002" gives
            // CONSULT_ORDER_PAYED, while an unlisted code falls back to UNKNOWN.
            11 -> {
                when (param.errorCode) {
                    "120001" -> StPayResult.PAY_OVERTIME
                    "120002" -> StPayResult.CONSULT_ORDER_PAYED
                    "120003" -> StPayResult.CONSULT_ORDER_CLOSE
                    "130001" -> StPayResult.CONSULT_POINT_NOT_ENOUGH
                    else -> StPayResult.UNKNOWN
                }
            }
            100 -> StPayResult.CONSULT_ERROR
            else -> StPayResult.UNKNOWN
        }
        result.errorCode = when (param.result) {
            // For result 100 with errorCode "42" this yields 42; a code starting with "-st", or
            // one that is not a number, yields 0.
            11, 100 -> param.errorCode.toIntOrDefault(0)
            else -> 0
        }
        PayLogger.i(TAG, "[收银台主路径日志] 收银台最终回调：${result.resultCode}")
        PayLogger.d(TAG, "onEndTask: " +
                "result is ${result.resultCode}, " +
                result.errorCode
        )
        onEnd(result)
    }

    /**
     * Runs synchronously on whatever thread called onEndTask.
     */
    abstract fun onEnd(result: StPayResult)

    /**
     * 将字符串转换为整型，以"-st"开头或无法解析时返回默认值
     */
    private fun String.toIntOrDefault(defaultValue: Int = 0): Int {
        return try {
            // Parse failures, including values too large for Int, are caught and give the default
            // instead of propagating.
            if (this.startsWith("-st")) {
                defaultValue
            } else {
                Integer.parseInt(this)
            }
        } catch (e: Exception) {
            defaultValue
        }
    }

    companion object {
        private const val TAG = "StPayTaskCallback"
    }
}
