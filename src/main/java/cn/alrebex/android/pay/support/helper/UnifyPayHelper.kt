/*
 * Starts payments through the unified plugin or through UPPayAssistExPayActivity, and sends
 * results back through listeners kept in shared static fields. Each send method stores its
 * listener before it launches the payment. handleWxPayOnResp turns a WeChat PayResp into a string
 * code and clears the WeChat listener. onResume reports a no-result code whenever a listener is
 * still set when the user comes back to the app. onResume never clears a listener, so each later
 * resume reports again until reset clears all three.
 */
package cn.alrebex.android.pay.support.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import cn.alrebex.android.pay.support.callback.UPPayAssistExPayActivity
import cn.alrebex.android.pay.support.constant.PayErrorCode.Unify_AliPay_No_Result
import cn.alrebex.android.pay.support.constant.PayErrorCode.WXPay_NullResp
import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.calteno.open.pay.tools.PayLogger

object UnifyPayHelper {

    /**
     * 银联支付返回结果监听(放在直接获取支付结果处)
     */
    var upPayListener: UnifyPayListener? = null

    /**
     * 支付宝返回结果监听(放在拉起支付场景处)
     */
    var aliPayListener: UnifyPayListener? = null

    /**
     * 微信支付返回结果监听(放在拉起支付场景处)
     */
    var wxPayListener: UnifyPayListener? = null

    /**
     * Stores the listener in upPayListener, then opens UPPayAssistExPayActivity with the request
     * in the appPayRequest extra; passing zero for both animations turns off the transition.
     */
    fun sendUPPay(context: Activity, appPayRequest: String, payListener: UnifyPayListener) {
        //银联支付平台，直接获取支付结果，不用设置ListedListener监听
        upPayListener = payListener
        val intent = Intent(context, UPPayAssistExPayActivity::class.java)
        intent.putExtra("appPayRequest", appPayRequest)
        context.startActivity(intent)
        context.overridePendingTransition(0, 0)
    }

    fun sendAliPayMiniPro(context: Context, appPayRequest: String, payListener: UnifyPayListener) {
        //支付宝小程序
        aliPayListener = payListener
        // 拉起支付代码
        val unifyPayRequest = UnifyPayRequest()
        unifyPayRequest.payChannel = "03"
        unifyPayRequest.payData = appPayRequest
        PayLogger.d("UnifyPayHelper", "payAliPayMiniPro ===> ${unifyPayRequest.payData}")
        // The listener is set on the plugin singleton before sending, so the plugin and
        // aliPayListener hold the same object; unlike sendWxPay, an exception from sendPayRequest
        // reaches the caller.
        val temp = UnifyPayPlugin.getInstance(context)
        temp.setListener(payListener)
        UnifyPayPlugin.getInstance(context).sendPayRequest(unifyPayRequest)
    }


    fun isAliPayAppInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            val info = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
            return info != null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    fun sendWxPay(context: Context, appPayRequest: String, payListener: UnifyPayListener) {
        //微信支付平台
        wxPayListener = payListener
        // 拉起支付代码
        val unifyPayRequest = UnifyPayRequest()
        unifyPayRequest.payChannel = "01"
        unifyPayRequest.payData = appPayRequest
        PayLogger.d("UnifyPayHelper", "payWX ===> ${unifyPayRequest.payData}")
        val temp = UnifyPayPlugin.getInstance(context)
        temp.setListener(payListener)
        // If sending throws, the listener gets WXPay_NullResp at once and is then cleared, so a
        // later onResume does not report a second time.
        try {
            UnifyPayPlugin.getInstance(context).sendPayRequest(unifyPayRequest)
        } catch (e: Exception) {
            PayLogger.e("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay 微信支付异常 $e")
            wxPayListener?.onResult(WXPay_NullResp, "")
            wxPayListener = null
        }

    }


    //微信支付结果回调
    fun handleWxPayOnResp(resp: BaseResp?) {
        PayLogger.i("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay 处理微信支付回调")
        try {
            if (resp is PayResp) {
                val respPay = resp
                PayLogger.i("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay 微信支付回调Pay " + respPay.errCode + "," + respPay.errStr)
                val retCode: String
                // Maps the SDK errCode to a string code: for example, -2 becomes "1000", 0 becomes
                // "0000", and any value outside -6..0 becomes "1001". A null errStr is passed on
                // as an empty string.
                retCode = when (respPay.errCode) {
                    -6 -> "007"
                    -5 -> "006"
                    -4 -> "005"
                    -3 -> "2003"
                    -2 -> "1000" // 用户点击取消按钮
                    -1 -> "9999" // 系统错误
                    0 -> "0000" // 支付成功
                    else -> "1001" // 支付失败
                }
                wxPayListener?.onResult(retCode, respPay.errStr ?: "")
            } else {
                PayLogger.w("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay 微信支付回调为空")
                wxPayListener?.onResult(WXPay_NullResp, "")
            }
        } catch (ex: Exception) {
            PayLogger.e("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay 微信支付回调异常 $ex")
        }
        // The listener is cleared even when the callback threw, so this method delivers at most
        // one result per WeChat payment.
        wxPayListener = null
    }

    fun onResume() {
        // When aliPayListener is set it is notified and the WeChat branch is skipped;
        // wxPayListener is notified only when aliPayListener is null.
        aliPayListener?.let {
            PayLogger.i("UnifyPayHelper", "[收银台主路径日志] UnifyAliMpPay被切回APP")
            it.onResult(Unify_AliPay_No_Result, "")
        } ?: wxPayListener?.let {
            PayLogger.i("UnifyPayHelper", "[收银台主路径日志] UnifyWXPay被切回APP")
            it.onResult(WXPay_NullResp, "")
        }
    }

    fun reset() {
        upPayListener = null
        aliPayListener = null
        wxPayListener = null
    }
}
