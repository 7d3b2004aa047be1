/*
 * Starts a WeChat payment through UnifyPayHelper for protocol "107", but only after WxPayHelper
 * confirms the app is installed and supports the API. The appPayRequest from this protocol's
 * payWayMap JSON goes to sendWxPay with the application context. The callback stores the raw code
 * for isUserCancel and reports it to StPaySeerUtil. It then calls doError or doSuccess, depending
 * on the code and param.stage.
 */
package cn.alrebex.android.pay.support.protocol

import android.text.TextUtils
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.support.helper.WxPayHelper
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.chinaums.pppay.unify.UnifyPayListener
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import org.json.JSONObject
import java.util.UUID

class UnifyWxPayManager : PayProtocol("107") {

    override fun onPay(param: PayParam, controller: IPayController) {
        val msgApi = WxPayHelper
        PayLogger.i(TAG, "wx pay start ${msgApi.getWXAppID()}")
        val support = msgApi.isWXAppInstalled()
        val supportAPI = msgApi.isWXAppSupportAPI()
        // Both checks must pass. Otherwise the else branch fails with "-st1000" when the app is
        // missing and "-st2000" when it is installed but the API check fails, using the same tip
        // text for both.
        if (support && supportAPI) {
            val payInfo = param.payWayMap[code] as String? ?: ""
            // An empty or non-JSON payInfo makes the JSONObject constructor throw before sendWxPay
            // is reached, so neither controller callback runs.
            val appPayRequest = JSONObject(payInfo).optString("appPayRequest") ?: ""
            PayLogger.i(TAG, "onPay appPayRequest $appPayRequest")
            UnifyPayHelper.sendWxPay(controller.activity.application, appPayRequest, UnifyPayListener { errCode, msg ->
                val payResult = TextUtils.equals("0000", errCode)
                val payFailed = TextUtils.equals("2003", errCode)
                param.extraMap[resultKey] = errCode
                StPaySeerUtil.monitorUnifyWxPay(payResult, errCode, param)
                if (payFailed) {
                    PayLogger.i(TAG, "[收银台主路径日志] UnifyWxPay返回失败：$errCode")
                    param.errorLevel = 1
                    param.errorCode = errCode
                    param.errorMessage = msg ?: ""
                    param.errorTipMessage = msg ?: ""
                    controller.doError(param)
                } else {
                    if (payResult) {
                        PayLogger.i(TAG, "[收银台主路径日志] UnifyWxPay返回成功：$errCode")
                        // reset runs only for "0000"; other codes that are not "2003" are only
                        // logged.
                        UnifyPayHelper.reset()
                    } else {
                        PayLogger.i(TAG, "[收银台主路径日志] UnifyWxPay返回：$errCode")
                    }
                    // Success is reported only at stage 2 or 3. Stage 2 is first advanced to 3, so
                    // a "1000" result at stage 2 leaves stage 3 and calls doSuccess. At any other
                    // stage the callback calls neither doSuccess nor doError.
                    if (param.stage == 3) {
                        controller.doSuccess(param)
                    } else if (param.stage == 2) {
                        param.stage = 3
                        controller.doSuccess(param)
                    }
                }
            })
        } else {
            PayLogger.w(TAG, "WxApp installed = $support  supportApi $supportAPI")
            param.errorLevel = 1
            param.errorCode = if (!support) "-st1000" else "-st2000"
            param.errorMessage = ResTools.getString(R.string.st_pay_wx_uninstalled_tips)
            param.errorTipMessage = ResTools.getString(R.string.st_pay_wx_uninstalled_tips)
            StPaySeerUtil.monitorUnifyWxPay(false, param.errorCode, param)
            PayLogger.i(TAG, "[收银台主路径日志] 微信支付失败 ${param.errorCode}")
            controller.doError(param)
        }
    }

    companion object {
        private const val TAG = "UnifyWxPayManager"
        private val resultKey = "$TAG${UUID.randomUUID()}"
        fun isUserCancel(param: PayParam): Boolean {
            return TextUtils.equals("1000", param.extraMap[resultKey] as? String)
        }
    }
}
