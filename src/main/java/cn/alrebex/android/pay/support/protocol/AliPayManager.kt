/*
 * Starts an app payment for protocol "101" by reading "url" from the JSON stored under that code
 * in payWayMap and passing it to the Alipay SDK's payV2 on the cashier executor. Meanwhile, a
 * LiveTimer observer bound to the activity counts ticks and reports error -st10101 once the check
 * count is reached. When payV2 returns, the main thread removes the observer, stores the status
 * for isUserCancel, monitors it, and calls doSuccess or doError.
 */
package cn.alrebex.android.pay.support.protocol

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.alipay.sdk.app.PayTask
import com.calteno.open.pay.PayCashier
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import com.calteno.open.pay.tools.timer.LiveTimer
import java.util.UUID
import org.json.JSONObject

/**
 * 支付宝App支付管理
 */
class AliPayManager : PayProtocol("101") {

    companion object {
        /**
         * The random suffix makes the extraMap key unique per process, so the stored status can
         * only be read through isUserCancel.
         */
        private val payResultKey = "AliPayManager" + UUID.randomUUID().toString()

        /**
         * 是否打开计时检测
         */
        var mIsCheckOpen = true
        /**
         * 超过30秒都没有回调，则initiative callback
         */
        var mCheckTime = 30

        /**
         * 根据resultStatus判断，是否为用户手工取消
         */
        fun isUserCancel(param: PayParam): Boolean {
            val result = param.extraMap[payResultKey]
            return "6001" == result
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    internal fun getTipMessage(code: String?): String {
        return when (code) {
            "4000" -> ResTools.getString(R.string.st_pay_failed_tips)//订单支付失败
            "5000" -> ResTools.getString(R.string.st_pay_processing_tips)//处理中
            else -> ""
        }
    }

    internal fun isPaySuccess(code: String?): Boolean {
        return code == "9000"
    }

    /**
     * Codes outside this pair, including null and the cancel status, are not failures and reach
     * doSuccess in onPay.
     */
    internal fun isPayFailure(code: String?): Boolean {
        return code == "4000" || code == "5000"
    }

    override fun onPay(param: PayParam, controller: IPayController) {
        PayLogger.i("AliPayManager", "[收银台主路径日志] 支付宝支付开始")
        val rs = param.payWayMap[code] ?: ""
        rs.let {
            val result = JSONObject(it)
            val pInfo = result.optString("url") ?: ""
            val resultEmpty = pInfo.isNullOrEmpty()
            PayLogger.i("AliPayManager", "onPay result info isEmpty = $resultEmpty")
            // 计时检测的开关和次数在发起支付时确定
            val isCheckOpen = mIsCheckOpen
            val checkTime = mCheckTime
            // The timer observer and the result callback share this count; the callback compares
            // it with checkTime to tell whether the timer already reported an error.
            var checkCount = 0
            val pluginDialogShowObserver = object : Observer<Long> {
                override fun onChanged(t: Long?) {
                    // Ticks while the activity is not resumed are skipped without counting, so
                    // they do not move the check forward.
                    if (controller.activity.lifecycle.currentState != Lifecycle.State.RESUMED) {
                        return
                    }
                    // The payment window is startTime plus remainTime. For example, startTime
                    // 1000, remainTime 500 and now 1600 give -100, so the observer detaches
                    // without reporting an error.
                    if (param.startTime + param.remainTime - LiveTimer.now() <= 0) {
                        PayLogger.w("AliPayManager", "onPay over time!")
                        LiveTimer.removeObserver(this)
                        return
                    }
                    if (!controller.isRunning) {
                        PayLogger.w("AliPayManager", "onPay task end!")
                        LiveTimer.removeObserver(this)
                        return
                    }
                    checkCount++
                    PayLogger.i("AliPayManager", "onPay observer isCheck = ${isCheckOpen} time count = $checkCount")
                    // This fires on exactly the checkTime-th counted tick, such as the 30th with
                    // the default. The observer is removed right after, so the timer calls doError
                    // at most once.
                    if (isCheckOpen && checkCount == checkTime) {
                        PayLogger.i("AliPayManager", "[收银台主路径日志] 支付宝30秒还没唤起")
                        PayLogger.w("AliPayManager", "onPay can not open alipay")
                        LiveTimer.removeObserver(this)
                        StPaySeerUtil.monitorAliPay(false, "-st10101", param)
                        param.errorLevel = 2
                        param.errorCode = "-st10101"
                        param.errorMessage = ""
                        param.errorTipMessage = ResTools.getString(R.string.st_pay_fail_please_reopen_app_or_select_other_ways)
                        controller.doError(param)
                    }
                }
            }
            LiveTimer.observe(controller.activity, pluginDialogShowObserver)
            PayCashier.getExecutor().execute {
                PayLogger.i("AliPayManager", "[收银台主路径日志] 支付宝尝试唤起")
                PayLogger.i("AliPayManager", "alipay.payV2 start")
                PayLogger.log("AliPayManager", "pay info = $pInfo")
                val aliPay = PayTask(controller.activity)
                // payV2 blocks this executor thread until the SDK returns.
                val result = aliPay.payV2(pInfo, true)
                if (result == null) {
                    PayLogger.e("AliPayManager", "alipay.payV2 result is null")
                    // Returning here leaves the observer registered, so only its own exit
                    // conditions stop it, and no result callback follows.
                    return@execute
                }
                PayLogger.i("AliPayManager", "alipay.payV2 end")
                mainHandler.post {
                    LiveTimer.removeObserver(pluginDialogShowObserver)
                    // 计时器已经报错时不再处理支付结果
                    if (isCheckOpen && checkCount == checkTime) {
                        PayLogger.e("AliPayManager", "onPay has doError by timer")
                        return@post
                    }


                    // 判断resultStatus 为9000 支付成功/返回9000则代表支付成功
                    val resultStatus = result["resultStatus"]
                    // 获取对应的结果描述
                    val resultMessage = result["memo"]
                    PayLogger.i("AliPayManager", "result code = $resultStatus ,msg = $resultMessage")
                    param.extraMap[payResultKey] = resultStatus ?: ""
                    StPaySeerUtil.monitorAliPay(isPaySuccess(resultStatus), resultStatus ?: "", param)
                    // For example, status "6001" is not in the failure pair, so it goes to
                    // doSuccess with the status recorded. Status "4000" sets errorLevel 1 and
                    // takes its tip from getTipMessage.
                    if (!isPayFailure(resultStatus)) {
                        PayLogger.i("AliPayManager", "[收银台主路径日志] 支付宝返回成功：$resultStatus")
                        controller.doSuccess(param)
                    } else {
                        PayLogger.i("AliPayManager", "[收银台主路径日志] 支付宝返回失败：$resultStatus")
                        param.errorLevel = 1
                        param.errorCode = resultStatus ?: ""
                        param.errorMessage = resultMessage ?: ""
                        param.errorTipMessage = getTipMessage(resultStatus)
                        controller.doError(param)
                    }
                }
            }
        }
    }
}
