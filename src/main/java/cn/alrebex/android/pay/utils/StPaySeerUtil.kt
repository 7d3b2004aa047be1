/*
 * Builds and sends analytics and monitoring events for the cashier payment flow through the Seer
 * tracker. Click and exposure events carry the payment's bizMap under one fixed module. Each
 * monitor method starts from the shared builder (business, trace id, masked order ids), adds a
 * status and error code for one payment stage, and submits the result. pageInTracker attaches page
 * data and registers a view, and pageOutTracker unregisters it, so the two are called as a pair
 * for the same view. The object keeps no state between calls.
 */
package cn.alrebex.android.pay.utils

import android.view.View
import cn.alrebex.android.pay.utils.monitor.StPayCashierMonitorProxy
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.adapter.TrackerHelper
import com.calteno.open.seer.adapter.event.ClickEvent
import com.calteno.open.seer.adapter.event.ExposureEvent
import com.calteno.open.seer.port.config.LogCategory

object StPaySeerUtil {

    /**
     *  默认给业务传的monitor-builder
     */
    private fun createMonitorBuilder(param: PayParam): StPayCashierMonitorProxy.Builder {
        val builder = StPayCashierMonitorProxy.Builder
            .create()
            .setBusiness("cashier")
            .setTraceId(param.traceId)
            .setOrderId(maskOrderList(param)) // orderId 要做脱敏处理 前 6 位替换为 *
        return builder
    }

    /**
     * Keeps only order ids longer than six characters, masks their first six, and joins them with
     * ", " by using the list's string form with brackets removed. For example, ["1234567890",
     * "123"] becomes "******7890". An empty or fully filtered list gives "", and any exception is
     * logged and also gives "".
     */
    private fun maskOrderList(param: PayParam): String {
        try {
            // The filter guards replaceRange(0, 6), which would throw on ids shorter than six
            // characters.
            val filtered = param.orderList.filter { it.length > 6 }
            // replaceRange returns a CharSequence, so it is converted back to String.
            val masked = filtered.map { it.replaceRange(0, 6, "******").toString() }
            val result = masked.toString().replace("[", "").replace("]", "")
            return result
        } catch (e: Exception) {
            PayLogger.e("StPaySeerUtil", "orderList2Str: ${e.message}")
            return ""
        }
    }

    /**
     * 点击埋点
     */
    fun clickTracker(element: String, param: PayParam) {
        // Click and exposure events differ only in the tracker call. Both use the same module, the
        // caller's element, the payment's bizMap and the RealTime log category.
        val event = ClickEvent()
        event.setModule("mall_pay_mdl")
        event.setElement(element)
        event.setBizArgs(param.bizMap)
        event.setLogCategory(LogCategory.RealTime)
        Seer.getTracker().click(event)
    }

    /**
     * 曝光埋点
     */
    fun exposureTracker(element: String, param: PayParam) {
        val event = ExposureEvent()
        event.setModule("mall_pay_mdl")
        event.setElement(element)
        event.setBizArgs(param.bizMap)
        event.setLogCategory(LogCategory.RealTime)
        Seer.getTracker().exposure(event)
    }

    /**
     * 记录监控数据
     */
    fun monitorAliPay(success: Boolean, code: String, param: PayParam) {
        // Each monitor method encodes success as "1" and failure as "2". It sets only its own
        // stage's status and error-code fields on the shared builder, then submits the built
        // proxy.
        val proxy = createMonitorBuilder(param)
            .setAlipayResultStatus(if (success) "1" else "2")
            .setAlipayResultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorConsult(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setConsultStatus(if (success) "1" else "2")
            .setConsultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorPayResult(success: Boolean, code: String, param: PayParam, resultCode: String) {
        // For the pay-result query, resultCode is recorded separately from the error code.
        val proxy = createMonitorBuilder(param)
            .setQueryPayresultStatus(if (success) "1" else "2")
            .setQueryPayresultErrcode(code)
            .setQueryPayresultCode(resultCode)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorShowCashier(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setShowCashierStatus(if (success) "1" else "2")
            .setShowCashierErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorToPay(success: Boolean, code: String, param: PayParam) {
        // The to-pay stage also records the selected pay ways in the form produced by
        // selectWays2Str.
        val proxy = createMonitorBuilder(param)
            .setTopayStatus(if (success) "1" else "2")
            .setTopayErrcode(code)
            .setSelectPayWay(selectWays2Str(param))
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorUnifyAliPay(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setUnifyalipayResultStatus(if (success) "1" else "2")
            .setUnifyalipayResultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorUnifyUpPay(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setUnifyuppayResultStatus(if (success) "1" else "2")
            .setUnifyuppayResultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorUnifyWxPay(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setUnifywxpayResultStatus(if (success) "1" else "2")
            .setUnifywxpayResultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 记录监控数据
     */
    fun monitorWxPay(success: Boolean, code: String, param: PayParam) {
        val proxy = createMonitorBuilder(param)
            .setWxpayResultStatus(if (success) "1" else "2")
            .setWxpayResultErrcode(code)
            .build()
        Seer.getMonitorTracker().monitor(proxy)
    }

    /**
     * 页面入场埋点
     * @param view 页面
     * @param name 业务页面名
     */
    fun pageInTracker(view: View, name: String, param: PayParam) {
        // Every bizMap entry and the page name are attached to the view before registerPageView,
        // so they are already set when the view is registered.
        for ((key, value) in param.bizMap) {
            TrackerHelper.putPageArgs(view, key, value)
        }
        TrackerHelper.putBizPage(view, name)
        Seer.getTracker().registerPageView(view)
    }

    /**
     * 页面离场埋点
     * @param view 页面
     */
    fun pageOutTracker(view: View) {
        Seer.getTracker().unregisterPageView(view)
    }

    /**
     * selectWays 转成String
     */
    fun selectWays2Str(param: PayParam): String {
        // Removes the brackets from the string form of selectWays, so a list that prints as [1, 2]
        // becomes "1, 2".
        return param.selectWays.toString().replace("[", "").replace("]", "")
    }

}
