/*
 * Holds the result codes that the payment helpers hand to listeners, grouped by channel: success,
 * cancel and failure codes, plus codes prefixed "-st" for local conditions such as a missing app,
 * an empty response or no result. WXPay_Success and WXPay_UserCancel are Int while every other
 * code is a String, so comparisons must use the matching type.
 */
package cn.alrebex.android.pay.support.constant

object PayErrorCode {
    //== 微信支付错误码 =================================================================================================
    const val WXPay_Success = 0//微信支付成功
    const val WXPay_UserCancel = -2//用户取消
    const val WXPay_NotInstalled = "-st1000"//本地未安装微信app
    const val WXPay_NotSupportApi = "-st2000"//本地微信不支持开放api
    const val WXPay_NullResp = "-st3000"//当前支付响应为空

    //== 支付宝支付错误码 ===============================================================================================
    const val AliPay_Success = "9000"   //单笔支付成功
    const val AliPay_DuplicateRequest = "5000"   //因重复请求，本次请求并未执行
    const val AliPay_UserCancel = "6001"   //支付用户主动取消
    const val AliPay_Failed = "4000"   //非常规失败（如：支付失败，系统异常等）
    const val AliPay_Cannot_Open = "-st10101"   //无法打开支付宝

    //== 银联支付错误码 =================================================================================================
    const val Unify_AliPay_No_Result = "-st10601"   //统一支付未获得支付结果
    const val Unify_AliPay_NotInstalled = "-st10602"   //统一支付支付宝插件未安装

}
