/*
 * Passes protocol "103" straight to the controller's dispatcher via innerPay, with no parsing of
 * payWayMap and no result handling here.
 */
package cn.alrebex.android.pay.support.protocol

import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger

/**
 * 点点通支付管理
 */
class DdtPayManager : PayProtocol("103") {
    companion object {}

    override fun onPay(param: PayParam, controller: IPayController) {
        PayLogger.i("DdtPayManager", "[收银台主路径日志] 点点通支付开始，即调用pay接口")
        PayLogger.i("DdtPayManager", "onPay by ddt")
        // A null dispatcher skips the call, leaving no callback.
        controller.dispatcher?.innerPay(param)
    }
}
