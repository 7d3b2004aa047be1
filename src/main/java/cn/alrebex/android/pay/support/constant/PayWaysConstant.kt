/*
 * Defines the string code that identifies each payment way, from app payments to mini-program and
 * UnionPay channels.
 */
package cn.alrebex.android.pay.support.constant

object PayWaysConstant {
    /**支付宝app支付*/
    const val ALI_CODE = "101"
    /*微信app支付 */
    const val WX_CODE = "102"
    const val DDT_CODE = "103"

    /** 银联支付*/
    const val UNIFY_UP_CODE = "105"

    /** 支付宝小程序支付*/
    const val UNIFY_ALI_MP_CODE = "106"

    /** 统一渠道微信小程序支付*/
    const val UNIFY_WX_CODE = "107"
}
