/*
 * Holds the cashier's final outcome: resultCode stays UNKNOWN until set, and errorCode stays 0
 * unless StPayTaskCallback copies in a numeric error code.
 */
package cn.alrebex.android.pay.impl

/**
 * @desc: 收银台最终结果
 */
class StPayResult {
    var resultCode: Int = UNKNOWN
    var errorCode: Int = 0

    companion object {
        const val UNKNOWN = 1000
        const val PAY_SUCCESS = 1001
        const val PAY_CANCEL = 1002
        const val PAY_OVERTIME = 1003
        const val CONSULT_ERROR = 1004
        const val CONSULT_ORDER_PAYED = 1005
        const val CONSULT_ORDER_CLOSE = 1006
        const val CONSULT_POINT_NOT_ENOUGH = 1007
    }
}
