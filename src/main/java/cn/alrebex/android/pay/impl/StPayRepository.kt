/*
 * Runs the three cashier steps against LwpPayRepository and reports each outcome to an
 * IPayController through doSuccess or doError. The steps are consult, pay and a polled pay-result
 * query. Every step reads its request from one shared PayParam and writes the response back into
 * that same object, so the steps depend on order. Consult fills the channels, amounts and trace
 * id. Pay fills orderDataList, and the result query is built from orderDataList, so it needs a pay
 * that succeeded first. Failures become an error code, a message, a user-facing tip and a level
 * from 1 to 3.
 */
package cn.alrebex.android.pay.impl

import android.os.Handler
import android.os.Looper
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.rpc.LwpPayRepository
import cn.alrebex.android.pay.rpc.bean.CashierConsultOrderBean
import cn.alrebex.android.pay.rpc.bean.CashierConsultReq
import cn.alrebex.android.pay.rpc.bean.CashierConsultRsp
import cn.alrebex.android.pay.rpc.bean.CashierPayResultOrderVoBean
import cn.alrebex.android.pay.rpc.bean.CashierPayResultReq
import cn.alrebex.android.pay.rpc.bean.CashierPayResultRsp
import cn.alrebex.android.pay.rpc.bean.CashierToPayChannelBean
import cn.alrebex.android.pay.rpc.bean.CashierToPayOrderBean
import cn.alrebex.android.pay.rpc.bean.CashierToPayReq
import cn.alrebex.android.pay.rpc.bean.CashierToPayRsp
import cn.alrebex.android.pay.support.protocol.AliPayManager
import cn.alrebex.android.pay.support.protocol.UnifyAliMpPayManager
import cn.alrebex.android.pay.support.protocol.UnifyUPPayManager
import cn.alrebex.android.pay.support.protocol.UnifyWxPayManager
import cn.alrebex.android.pay.support.protocol.WxPayManager
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.dispatcher.IPayRepository
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools

class StPayRepository : IPayRepository {

    companion object {
        /**
         * Milliseconds between pay-result polls. It sits in the companion and is mutable, so a
         * change affects the next retry scheduled by every instance.
         */
        var delay: Long = 2000
    }

    /**
     * Bound to the main looper, so each delayed retry of tryPayResult starts on the main thread.
     */
    internal val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val repository by lazy {
        LwpPayRepository()
    }

    /**
     * A response field that is null becomes an empty string or 0, never null. The channel list is
     * replaced, not merged.
     */
    private fun applyConsultResult(param: PayParam, result: CashierConsultRsp) {
        param.point = result.point ?: ""
        param.money = result.payAmount ?: ""
        param.traceId = result.traceId ?: ""
        param.channelList.clear()
        param.pointUnit = ResTools.getString(R.string.st_pay_points)
        param.moneyUnit = "¥"
        result.payChannelVOList?.let {
            param.channelList.addAll(
                it.filterNotNull().map {
                    val channel = PayParam.Channel()
                    channel.iconUrl = it.payChannelIconUrl ?: ""
                    channel.code = it.payChannelCode ?: ""
                    channel.name = it.payChannelName ?: ""
                    // A channel counts as selected only when the flag is exactly 1, and as
                    // selectable only when option is exactly 0.
                    channel.selected = it.selected == 1
                    channel.selecteble = it.option == 0
                    channel.sort = it.sort ?: 0
                    channel.usePoint = it.payChannelCode == "103"
                    channel
                }.sortedBy {
                    it.sort
                }
            )
        }
        /**
         * 仅当param中的remainTime尚未设置时，才使用接口返回的超时时间
         */
        param.remainTime.let {
            if (it <= 0L) {
                // Converts the timeout from seconds to milliseconds. For example, a payTimeout of
                // 900 gives a remainTime of 900000, and a null payTimeout leaves remainTime at 0.
                param.remainTime = (result.payTimeout ?: 0L) * 1000
            }
        }
    }

    private fun applyPayResultRsp(param: PayParam, result: CashierPayResultRsp) {
        // Stores one of the Result values. A missing status is stored as PAY_UNKNOWN.
        param.payResult = result.payStatus ?: Result.PAY_UNKNOWN
    }

    private fun applyToPayRsp(param: PayParam, result: CashierToPayRsp) {
        param.payWayMap.clear()
        // Each requested pay way maps to the same payData string. For payWays [a, b], both keys
        // get the one value from the response.
        param.payWays.forEach {
            param.payWayMap[it] = result.payData ?: ""
        }
        param.orderDataList.clear()
        result.payOrderVOList?.let {
            param.orderDataList.addAll(
                it.filterNotNull().map {
                    val data = PayParam.OrderData()
                    data.orderNo = it.orderNo ?: ""
                    data.payId = it.payId ?: ""
                    data.payFlowId = it.payFlowId ?: ""
                    data
                }
            )
        }
    }

    /**
     * Fills the error fields of param that the controller reads in doError. The tip is the text
     * shown to the user, while errorMessage keeps the raw reason.
     */
    private fun handleError(param: PayParam, code: String, reason: String) {
        param.errorCode = code
        param.errorMessage = reason
        param.errorTipMessage = when (code) {
            //连接超时
            "408" -> ResTools.getString(R.string.pay_link_fail_check_your_net_and_retry)
            //网络错误
            "404" -> ResTools.getString(R.string.pay_net_error)
            //等待支付
            ErrorCode.PAY_WAITING -> if (AliPayManager.isUserCancel(param)
                || WxPayManager.isUserCancel(param)
                || UnifyAliMpPayManager.isUserCancel(param)
                || UnifyWxPayManager.isUserCancel(param)
                || UnifyUPPayManager.isUserCancel(param)
            ) {
                ResTools.getString(R.string.st_cancel_pay)
            } else {
                ""
            }
            else -> if (reason.isEmpty()) {
                ResTools.getString(R.string.pay_too_hot_later_retry)
            } else {
                reason
            }
        }
        // Order problems rank highest. For example, "120002" gives 3, "110005" gives 2, and "408"
        // gives 1.
        param.errorLevel = when {
            isOrderErrorCode(code) -> 3
            isWarningCode(code) -> 2
            else -> 1
        }
    }

    /**
     * Values of payStatus in the pay-result response. Any other value is handled like an unknown
     * result once polling stops.
     */
    object Result {
        const val PAY_WAITING = 0   //支付中
        const val PAY_SUCCESS = 1   //支付成功
        const val PAY_CANCEL = 2      //支付取消
        const val PAY_UNKNOWN = 3   //支付状态未知
    }

    /**
     * The codes starting with "-st" are produced locally by tryPayResult. The numeric codes come
     * from the server.
     */
    object ErrorCode {
        //用户取消支付
        const val PAY_CANCEL = "-st1111112"
        //等待支付
        const val PAY_WAITING = "-st1111110"
        //支付状态未知
        const val PAY_UNKNOWN = "-st111113"
        //订单超时/过期错误码
        const val ORDER_TIME_OUT = "120001"
        //订单已经支付错误码
        const val ORDER_DUPLICATE_PAY = "120002"
        //订单已关闭错误码
        const val ORDER_CLOSE = "120003"
        //积分不足错误码
        const val POINT_NOT_ENOUGH = "130001"
        //app版本需要升级
        const val APP_VERSION_UPGRADE = "110005"
    }

    private fun isWarningCode(code: String): Boolean {
        return code == ErrorCode.PAY_UNKNOWN || code == ErrorCode.APP_VERSION_UPGRADE
    }

    private fun isOrderErrorCode(code: String): Boolean {
        return code == ErrorCode.ORDER_TIME_OUT
                || code == ErrorCode.ORDER_DUPLICATE_PAY
                || code == ErrorCode.ORDER_CLOSE
                || code == ErrorCode.POINT_NOT_ENOUGH
    }

    /**
     * Wraps each order number in its own bean. An empty orderList gives a request with an empty
     * list.
     */
    private fun buildConsultReq(param: PayParam): CashierConsultReq {
        val req = CashierConsultReq()
        //业务线编码
        req.bizCode = param.bizCode
        //支付订单列表
        val orderList = ArrayList<CashierConsultOrderBean>()
        param.orderList.forEach {
            val order = CashierConsultOrderBean()
            order.orderNo = it
            orderList.add(order)
        }
        req.tradeOrderList = orderList
        return req
    }

    /**
     * Sends one channel bean for each code in selectWays, next to the same order list that consult
     * uses.
     */
    private fun buildPayReq(param: PayParam): CashierToPayReq {
        val req = CashierToPayReq()
        req.bizCode = param.bizCode
        //支付订单列表
        val orderList = ArrayList<CashierToPayOrderBean>()
        param.orderList.forEach {
            val order = CashierToPayOrderBean()
            order.orderNo = it
            orderList.add(order)
        }
        req.tradeOrderList = orderList
        //选择支付方式
        val wayList = ArrayList<CashierToPayChannelBean>()
        param.selectWays.forEach {
            val channel = CashierToPayChannelBean()
            channel.selectedPayChannelCode = it
            wayList.add(channel)
        }
        req.selectedPayChannelList = wayList
        return req
    }

    /**
     * Built from the orderDataList that applyToPayRsp filled. Without a successful pay, the list
     * is empty.
     */
    private fun buildPayResultReq(param: PayParam): CashierPayResultReq {
        val req = CashierPayResultReq()
        req.bizCode = param.bizCode
        //支付订单列表
        val orderList = ArrayList<CashierPayResultOrderVoBean>()
        param.orderDataList.forEach {
            val order = CashierPayResultOrderVoBean()
            order.orderNo = it.orderNo
            order.payId = it.payId
            order.payFlowId = it.payFlowId
            orderList.add(order)
        }
        req.payOrderList = orderList
        return req
    }

    /**
     * Polls the result up to five times in total. With count starting at 1 and a delay of 2000 ms,
     * there are at most four retries, which adds 8 seconds. A final unknown result at count 5
     * falls through to the PAY_UNKNOWN failure.
     */
    internal fun tryPayResult(
        param: PayParam, req: CashierPayResultReq,
        count: Int, callback: LwpPayRepository.Callback<CashierPayResultRsp>
    ) {
        PayLogger.d("PayRepositoryPoxy", "lwp tryPayResult: count = $count")
        repository.payResult(req, object : LwpPayRepository.Callback<CashierPayResultRsp> {
            override fun onSuccess(result: CashierPayResultRsp?) {
                val payResult = result?.payStatus ?: Result.PAY_UNKNOWN
                // Monitoring runs on every answered query, including the ones that only lead to a
                // retry.
                StPaySeerUtil.monitorPayResult(true, "", param, payResult.toString())
                //未达到最大查询次数且结果未知时，延迟后重新查询
                if (count < 5 && payResult == Result.PAY_UNKNOWN) {
                    // Reuses the same request object and callback, so only count changes between
                    // attempts.
                    handler.postDelayed({
                        tryPayResult(param, req, count + 1, callback)
                    }, delay)
                } else if (payResult == Result.PAY_SUCCESS) {
                    callback.onSuccess(result)
                } else if (payResult == Result.PAY_CANCEL) {
                    callback.onFailed(
                        ErrorCode.PAY_CANCEL,
                        ResTools.getString(R.string.st_cancel_pay), null
                    )
                } else if (payResult == Result.PAY_WAITING) {
                    // A waiting status is reported as a failure. handleError then chooses the tip
                    // from the SDK cancel checks.
                    callback.onFailed(
                        ErrorCode.PAY_WAITING,
                        ResTools.getString(R.string.st_cancel_pay), null
                    )
                } else {
                    // This branch also catches a status outside Result and an unknown status once
                    // the five attempts are used up.
                    callback.onFailed(
                        ErrorCode.PAY_UNKNOWN,
                        ResTools.getString(R.string.st_query_result_unknown_tips), null
                    )
                }
            }

            // A transport failure is not retried. It ends the polling at once with the
            // repository's own code.
            override fun onFailed(code: String, reason: String, throwable: Throwable?) {
                //支付结果请求失败时，回调失败并做监控
                callback.onFailed(code, reason, throwable)
                StPaySeerUtil.monitorPayResult(false, code, param, "-1")
            }
        })
    }

    override fun consult(param: PayParam, controller: IPayController) {
        val req = buildConsultReq(param)
        repository.consult(req, object : LwpPayRepository.Callback<CashierConsultRsp> {
            override fun onFailed(code: String, reason: String, throwable: Throwable?) {
                PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] consult 接口返回失败")
                PayLogger.d("PayRepositoryPoxy", "lwp consult: failed:[$code]$reason")
                // handleError runs first, and its level is then overwritten with 3. Swapping these
                // two lines would lose the fixed level.
                handleError(param, code, reason)
                //收银台查询失败时统一使用最高错误级别
                param.errorLevel = 3
                controller.doError(param)
                StPaySeerUtil.monitorConsult(false, code, param)
            }

            override fun onSuccess(result: CashierConsultRsp?) {
                // A null response calls neither doSuccess nor doError, so the controller gets no
                // answer for this step.
                result?.let {
                    PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] consult 接口返回成功")
                    PayLogger.d("PayRepositoryPoxy", "lwp consult: success!")
                    applyConsultResult(param, it)
                    // Puts this consult's trace id on the shared logger. Subsequent log lines from
                    // any step carry that id.
                    PayLogger.traceId = param.traceId
                    controller.doSuccess(param)
                    StPaySeerUtil.monitorConsult(true, "", param)
                }
            }

        })
    }

    override fun pay(param: PayParam, controller: IPayController) {
        val req = buildPayReq(param)
        repository.pay(req, object : LwpPayRepository.Callback<CashierToPayRsp> {
            override fun onFailed(code: String, reason: String, throwable: Throwable?) {
                PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] pay 接口返回失败")
                PayLogger.d("PayRepositoryPoxy", "lwp pay: failed:[$code]$reason")
                // Unlike consult, the error level here is the one that handleError derives from
                // the code.
                handleError(param, code, reason)
                controller.doError(param)
                StPaySeerUtil.monitorToPay(false, code, param)
            }

            override fun onSuccess(result: CashierToPayRsp?) {
                result?.let {
                    PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] pay 接口返回成功")
                    PayLogger.d("PayRepositoryPoxy", "lwp pay: success!")
                    // This must succeed before payResult, because it stores the order, pay and
                    // flow ids that the result query sends.
                    applyToPayRsp(param, it)
                    controller.doSuccess(param)
                    StPaySeerUtil.monitorToPay(true, "", param)
                }
            }

        })
    }

    override fun payResult(param: PayParam, controller: IPayController) {
        val req = buildPayResultReq(param)
        // Starts polling at attempt 1. The callback below sees only a confirmed success or a final
        // failure.
        tryPayResult(
            param, req,
            1, object : LwpPayRepository.Callback<CashierPayResultRsp> {
                override fun onSuccess(result: CashierPayResultRsp?) {
                    result?.let {
                        PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] payResult 接口返回成功")
                        PayLogger.d("PayRepositoryPoxy", "lwp payResult: success!")
                        // Only a PAY_SUCCESS response reaches this point, so param.payResult
                        // becomes 1.
                        applyPayResultRsp(param, it)
                        controller.doSuccess(param)
                    }
                }

                override fun onFailed(code: String, reason: String, throwable: Throwable?) {
                    PayLogger.i("PayRepositoryPoxy", "[收银台主路径日志] payResult 接口返回失败")
                    PayLogger.d("PayRepositoryPoxy", "lwp payResult: failed:[$code]$reason")
                    // A cancel code falls into the generic branch of handleError, so the tip is
                    // the cancel text that tryPayResult passed in as the reason.
                    handleError(param, code, reason)
                    controller.doError(param)
                }

            }
        )
    }

    override fun onDestroy() {
        // Removes the messages with what 0 that are still queued on this handler. It runs when the
        // repository is destroyed.
        handler.removeMessages(0)
    }

}
