/*
 * Holds the mutable state of one payment flow: its stage, status, protocol, timing, result,
 * orders, amounts, channels, error details and pay-way selections. Most fields can be written by
 * any caller, but status, protocol, startTime and result can only be set from code in the same
 * module. Per-order identifiers are kept in OrderData entries and channel options in Channel
 * entries. toString builds a log line in which order numbers and pay IDs go through maskList,
 * which hides their first six characters.
 */
package com.calteno.open.pay.core

class PayParam {
    /**
     * Holds one of the STAGE_ constants and starts at STAGE_INIT. Unlike status, it has a public
     * setter.
     */
    var stage = STAGE_INIT

    var status = STATUS_INIT
        internal set

    var protocol: PayProtocol? = null
        internal set

    var startTime: Long = 0
        internal set

    var remainTime: Long = 0

    var result = RESULT_INIT
        internal set

    /**
     * Holds order numbers as plain strings. toString masks them and never prints them raw.
     */
    val orderList = arrayListOf<String>()
    //订单数据
    val orderDataList = arrayListOf<OrderData>()
    var bizCode = ""
    var money = ""
    var moneyUnit = ""
    var point = ""
    var pointUnit = ""
    var channelList = arrayListOf<Channel>()

    //支付结果
    var payResult = RESULT_UNKNOWN
    //支付错误信息
    var errorLevel = ErrorLevel.LEVEL_1
    var errorCode = ""
    var errorMessage = ""
    //错误提示信息
    var errorTipMessage = ""

    //支付方式
    val payWays = arrayListOf<String>()
    //已选支付方式
    val selectWays = arrayListOf<String>()
    //支付方式映射
    val payWayMap = hashMapOf<String, String>()

    var traceId = ""

    //业务信息
    val bizMap = hashMapOf<String, String>()
    //额外扩展信息
    val extraMap = hashMapOf<String, Any>()

    /**
     * Returns the masked list as text, or an empty string if masking throws.
     */
    private fun maskList(list: List<String>): String {
        return try {
            //数据脱敏
            list.filter { it.length > 6 }.map { it.replaceRange(0, 6, "******").toString() }.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Money, point and error fields are printed as they are. Only order numbers, payIds and
     * payFlowIds go through maskList.
     */
    override fun toString(): String {
        return "PayParam(" +
                "traceId=$traceId, " +
                "stage=$stage, " +
                "status=$status" +
                "protocol=${protocol?.code}, " +
                "orderList=${maskList(orderList)}, " +
                "bizCode='$bizCode', " +
                "money='$money', " +
                "point='$point', " +
                "remainTime=$remainTime, " +
                "startTime=$startTime, " +
                "channelList=${channelList.map { it.code }}, " +
                "errorCode='$errorCode', " +
                "errorMessage='$errorMessage', " +
                "errorTipMessage='$errorTipMessage', " +
                "payWays=$payWays, " +
                "extraMap=$extraMap, " +
                "payResult=$payResult, " +
                "orderPayIdList=${maskList(orderDataList.map { it.payId })}, " +
                "orderFlowIdList=${maskList(orderDataList.map { it.payFlowId })})"
    }

    // <editor-fold defaultstate="collapsed" desc=" 常量定义 ">
    object ErrorLevel {
        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
    }

    /**
     * Result, status and stage codes reuse the same numbers. For example, 1 is RESULT_PAY_SUCCESS,
     * STATUS_START and STAGE_CONSULT, so a value's meaning depends on which field holds it.
     */
    companion object {
        const val RESULT_INIT = -100
        const val RESULT_CONSULT_ERROR = 100
        const val RESULT_PAY_SUCCESS = 1
        const val RESULT_PAY_CANCEL = 2
        const val RESULT_PAY_OVERTIME = 10
        const val RESULT_PAY_ERROR = 11
        const val RESULT_UNKNOWN = -1

        const val STATUS_INIT = 0
        const val STATUS_START = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_ERROR = -1

        const val STAGE_INIT = 0
        const val STAGE_CONSULT = 1
        const val STAGE_SELECT_WAYS = 2
        const val STAGE_PAY = 3
        const val STAGE_PAY_RESULT = 4
        const val STAGE_PAY_FINISH = 8
    }
    // </editor-fold>

    class OrderData {
        var orderNo: String = ""
        /**
         * An empty payId or payFlowId is left out of toString output, because maskList drops it.
         */
        var payId: String = ""
        var payFlowId: String = ""
    }

    class Channel {
        var code: String = ""
        var name: String = ""
        var iconUrl: String = ""
        var sort: Int = 0
        var selected: Boolean = false
        var selecteble: Boolean = false
        var usePoint: Boolean = false
    }
}
