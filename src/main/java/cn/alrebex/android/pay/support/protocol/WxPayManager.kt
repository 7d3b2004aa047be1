/*
 * Pays directly through the WeChat open SDK for protocol "102". onPay checks installation and API
 * support via WxPayHelper, builds a PayReq from the JSON under this protocol's code in payWayMap,
 * and sends it with WxPayHelper.pay. The PayResp callback stores the response code in extraMap
 * under a per-process key and reports it to StPaySeerUtil. It then calls doError or doSuccess, and
 * isUserCancel later reads the stored code back.
 */
package cn.alrebex.android.pay.support.protocol

import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.support.helper.WxPayHelper
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import org.json.JSONObject
import java.util.UUID

class WxPayManager : PayProtocol("102") {

    override fun onPay(param: PayParam, controller: IPayController) {
        val payInfo = param.payWayMap[code] as String? ?: ""
        val msgApi = WxPayHelper
        val wxAppID = msgApi.getWXAppID()
        PayLogger.i(TAG, "wx pay start $wxAppID")
        val installed = msgApi.isWXAppInstalled()
        val supportApi = msgApi.isWXAppSupportAPI()
        if (installed && supportApi) {
            PayLogger.i(TAG, "[收银台主路径日志] 微信支付开始")
            val wxPayInfo = JSONObject(payInfo)
            val req = PayReq()
            // appId comes from WxPayHelper rather than the payment JSON. Every other field uses
            // optString, so a missing key becomes an empty string rather than an exception.
            req.appId = wxAppID
            req.partnerId = wxPayInfo.optString("partnerId")
            req.prepayId = wxPayInfo.optString("prepayId")
            req.packageValue = wxPayInfo.optString("package")
            req.nonceStr = wxPayInfo.optString("nonceStr")
            req.timeStamp = wxPayInfo.optString("timestamp")
            req.sign = wxPayInfo.optString("sign")
            msgApi.pay(req, object : WxPayHelper.Callback {
                override fun onResult(resp: PayResp?) {
                    // This local code shadows the protocol's code property inside the callback. A
                    // null response is recorded as "-st3000".
                    val code = resp?.errCode?.toString() ?: "-st3000"
                    PayLogger.i(TAG, "wx pay resp code = $code")
                    param.extraMap[resultKey] = code
                    StPaySeerUtil.monitorWxPay(resp?.errCode == BaseResp.ErrCode.ERR_OK, code, param)
                    // Only a non-null response whose errCode is neither ERR_OK nor ERR_USER_CANCEL
                    // is an error. For example, errCode -1 gives errorCode "-1" and doError.
                    // ERR_OK, ERR_USER_CANCEL and a null response all reach doSuccess.
                    if (!(resp == null || resp.errCode == BaseResp.ErrCode.ERR_OK || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)) {
                        param.errorLevel = 1
                        param.errorCode = resp.errCode.toString()
                        param.errorMessage = resp.errStr ?: ""
                        param.errorTipMessage = resp.errStr ?: ""
                        PayLogger.i(TAG, "[收银台主路径日志] 微信支付失败 ${param.errorCode}")
                        controller.doError(param)
                    } else {
                        PayLogger.i(TAG, "[收银台主路径日志] 微信支付返回：${resp?.errCode}")
                        controller.doSuccess(param)
                    }
                }
            })
        } else {
            PayLogger.w(TAG, "WxApp installed = $installed  supportApi $supportApi")
            param.errorLevel = 1
            param.errorCode = if (!installed) "-st1000" else "-st2000"
            param.errorMessage = ResTools.getString(R.string.st_pay_wx_uninstalled_tips)
            param.errorTipMessage = ResTools.getString(R.string.st_pay_wx_uninstalled_tips)
            StPaySeerUtil.monitorWxPay(false, param.errorCode, param)
            PayLogger.i(TAG, "[收银台主路径日志] 微信支付失败 ${param.errorCode}")
            controller.doError(param)
        }
    }

    companion object {
        private const val TAG = "WxPayManager"
        private val resultKey = "$TAG${UUID.randomUUID()}"
        fun isUserCancel(param: PayParam): Boolean {
            // Compares against the string form of ERR_USER_CANCEL, so it returns true only after
            // the callback above has stored that code for this param.
            return BaseResp.ErrCode.ERR_USER_CANCEL.toString() == param.extraMap[resultKey] as? String
        }
    }
}
