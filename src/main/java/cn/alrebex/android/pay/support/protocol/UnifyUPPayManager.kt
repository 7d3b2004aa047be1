/*
 * Starts a UPPay payment through UnifyPayHelper for protocol "105". onPay optionally rejects old
 * Android versions, then passes the appPayRequest from this protocol's payWayMap JSON to
 * sendUPPay. The callback records the raw code in extraMap, which isUserCancel reads back later,
 * and finishes with doError or doSuccess.
 */
package cn.alrebex.android.pay.support.protocol

import android.os.Build
import android.text.TextUtils
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.chinaums.pppay.unify.UnifyPayListener
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import org.json.JSONObject
import java.util.UUID

class UnifyUPPayManager : PayProtocol("105") {

    override fun onPay(param: PayParam, controller: IPayController) {
        // Both gate values live in the companion, so changing them affects every instance. With
        // the defaults, a device on API 23 fails here with "006", while API 24 continues.
        if (mIsCheckSdkInt && Build.VERSION.SDK_INT < mMinSdkInt) {
            PayLogger.w(TAG, "UnifyUPPay isUnSupport")
            param.errorLevel = 1
            param.errorCode = "006"
            param.errorMessage = ResTools.getString(R.string.st_pay_uppay_not_support_tips)
            param.errorTipMessage = ResTools.getString(R.string.st_pay_uppay_not_support_tips)
            StPaySeerUtil.monitorUnifyUpPay(false, param.errorCode, param)
            PayLogger.i(TAG, "[收银台主路径日志] UnifyUPPay支付失败 ${param.errorCode}")
            controller.doError(param)
            return
        }
        val payInfo = param.payWayMap[code] as String? ?: ""
        val appPayRequest = JSONObject(payInfo).optString("appPayRequest") ?: ""
        PayLogger.i(TAG, "onPay appPayRequest $appPayRequest")
        UnifyPayHelper.sendUPPay(controller.activity, appPayRequest, UnifyPayListener { errCode, msg ->
            val payResult = TextUtils.equals("0000", errCode)
            val payFailed = TextUtils.equals("2003", errCode)
            param.extraMap[resultKey] = errCode
            StPaySeerUtil.monitorUnifyUpPay(payResult, errCode, param)
            // Only "2003" is reported as an error. Every other code, including "0000" and "1000",
            // reaches doSuccess, and callers tell them apart through isUserCancel.
            if (payFailed) {
                PayLogger.i(TAG, "[收银台主路径日志] UnifyUPPay返回失败：$errCode")
                param.errorLevel = 1
                param.errorCode = errCode
                param.errorMessage = msg ?: ""
                param.errorTipMessage = msg ?: ""
                controller.doError(param)
            } else {
                PayLogger.i(TAG, "[收银台主路径日志] UnifyUPPay返回成功或取消：$errCode")
                controller.doSuccess(param)
            }
        })
    }

    companion object {
        private const val TAG = "UnifyUPPayManager"
        var mIsCheckSdkInt: Boolean = true //是否检查系统版本
        var mMinSdkInt: Int = 24           //最低支持的sdk版本
        /**
         * The key is TAG plus a random UUID, built once when the companion initializes. This keeps
         * it apart from keys that other protocol managers write into the same extraMap.
         */
        private val resultKey = "$TAG${UUID.randomUUID()}"
        fun isUserCancel(param: PayParam): Boolean {
            return TextUtils.equals("1000", param.extraMap[resultKey] as? String)
        }
    }

}
