/*
 * Pays for protocol "106" through an Alipay mini program. After checking that the Alipay app is
 * installed, it reads "appPayRequest" from the JSON stored under that code in payWayMap and hands
 * it to UnifyPayHelper.sendAliPayMiniPro. The callback stores the result code in extraMap for
 * isUserCancel, reports it to monitoring, and maps it to doSuccess or doError on the controller.
 */
package cn.alrebex.android.pay.support.protocol

import android.text.TextUtils
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import java.util.UUID
import org.json.JSONObject

/**
 * 通过支付宝小程序完成支付
 */
class UnifyAliMpPayManager : PayProtocol("106") {
    companion object {
        private val unifyResultKey = "UnifyAliMpPayManager" + UUID.randomUUID().toString()
        /**
         * 根据resultStatus判断，是否为用户手工取消
         */
        fun isUserCancel(param: PayParam): Boolean {
            // A missing or non-string entry becomes null, so the check returns false.
            val result = param.extraMap[unifyResultKey] as? String
            return TextUtils.equals("1000", result)
        }
    }


    override fun onPay(param: PayParam, controller: IPayController) {
        // A missing app ends the payment at once with error -st10602, using the same uninstalled
        // text for both message and tip; no request is sent.
        if (!UnifyPayHelper.isAliPayAppInstalled(controller.activity)) {
            PayLogger.w("UnifyAliMpPayManager", "AliPayApp not installed")
            param.apply {
                errorLevel = 1
                errorCode = "-st10602"
                errorMessage = ResTools.getString(R.string.st_pay_alipay_uninstalled_tips)
                errorTipMessage = ResTools.getString(R.string.st_pay_alipay_uninstalled_tips)
            }
            StPaySeerUtil.monitorUnifyAliPay(false, param.errorCode, param)
            PayLogger.i(
                "UnifyAliMpPayManager",
                "[收银台主路径日志] UnifyAliMpPay支付失败 ${param.errorCode}",
            )
            controller.doError(param)
            return
        }
        val rs = param.payWayMap[code] ?: ""
        val result = JSONObject(rs)
        val appPayRequest = result.optString("appPayRequest") ?: ""
        PayLogger.i("UnifyAliMpPayManager", "onPay appPayRequest $appPayRequest")


        UnifyPayHelper.sendAliPayMiniPro(
            controller.activity.application,
            appPayRequest,
        ) { resultCode, resultMessage ->
            val aliPaySuc = TextUtils.equals("0000", resultCode)
            val aliPayFail = TextUtils.equals("2003", resultCode)
            param.extraMap[unifyResultKey] = resultCode
            StPaySeerUtil.monitorUnifyAliPay(aliPaySuc, resultCode, param)
            if (!aliPayFail) {
                if (aliPaySuc) {
                    PayLogger.i("UnifyAliMpPayManager", "[收银台主路径日志] UnifyAliMpPay返回成功：$resultCode")
                    // reset runs only for "0000", not for the other non-failure codes.
                    UnifyPayHelper.reset()
                } else {
                    PayLogger.i("UnifyAliMpPayManager", "[收银台主路径日志] UnifyAliMpPay返回：$resultCode")
                }
                // Stage 2 is advanced to 3 before doSuccess, and stage 3 goes straight to
                // doSuccess. Any other stage gets no callback at all.
                if (param.stage == 3) {
                    controller.doSuccess(param)
                } else if (param.stage == 2) {
                    param.stage = 3
                    controller.doSuccess(param)
                }
            } else {
                PayLogger.i("UnifyAliMpPayManager", "[收银台主路径日志] UnifyAliMpPay返回失败：$resultCode")
                param.errorLevel = 1
                // On failure, the callback's message is copied into both errorMessage and
                // errorTipMessage, or empty text when it is null.
                param.errorCode = resultCode
                param.errorMessage = resultMessage ?: ""
                param.errorTipMessage = resultMessage ?: ""
                controller.doError(param)
            }
        }
    }
}
