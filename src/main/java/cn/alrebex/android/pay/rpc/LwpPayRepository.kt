/*
 * Wraps the remote CashierService so that each of its three calls takes a request bean and reports
 * through the simpler Callback interface. The service proxy comes from ServiceFactory on first use
 * and is reused afterward. Each method builds an anonymous RequestCallback that forwards success
 * or failure unchanged. Because RequestCallback posts both outcomes to the main looper, Callback
 * methods run on the main thread.
 */
package cn.alrebex.android.pay.rpc

import cn.alrebex.android.pay.rpc.bean.CashierConsultReq
import cn.alrebex.android.pay.rpc.bean.CashierConsultRsp
import cn.alrebex.android.pay.rpc.bean.CashierPayResultReq
import cn.alrebex.android.pay.rpc.bean.CashierPayResultRsp
import cn.alrebex.android.pay.rpc.bean.CashierToPayReq
import cn.alrebex.android.pay.rpc.bean.CashierToPayRsp
import cn.alrebex.android.pay.rpc.service.CashierService
import com.selrovel.idl.client.ServiceFactory

class LwpPayRepository {
    /**
     * A successful result may be null. On failure, code and reason are empty strings when the
     * service supplied no ResultError.
     */
    interface Callback<T> {
        fun onFailed(code: String, reason: String, throwable: Throwable?)
        fun onSuccess(result: T?)
    }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still share one proxy.
     */
    private val service: CashierService by lazy {
        ServiceFactory.get(CashierService::class.java)
    }

    /**
     * Forwards the request as it is; no retry, validation or mapping happens here.
     */
    fun consult(req: CashierConsultReq, callback: Callback<CashierConsultRsp>) {
        service.consult(req, object : RequestCallback<CashierConsultRsp>() {
            override fun onLoadSuccess(result: CashierConsultRsp?) {
                callback.onSuccess(result)
            }

            override fun onException(code: String, reason: String, throwable: Throwable?) {
                callback.onFailed(code, reason, throwable)
            }
        })
    }

    /**
     * Same forwarding pattern as consult, with the pay request and response beans.
     */
    fun pay(req: CashierToPayReq, callback: Callback<CashierToPayRsp>) {
        service.pay(req, object : RequestCallback<CashierToPayRsp>() {
            override fun onLoadSuccess(result: CashierToPayRsp?) {
                callback.onSuccess(result)
            }

            override fun onException(code: String, reason: String, throwable: Throwable?) {
                callback.onFailed(code, reason, throwable)
            }
        })
    }

    /**
     * Same pattern again, for the result query.
     */
    fun payResult(req: CashierPayResultReq, callback: Callback<CashierPayResultRsp>) {
        service.payResult(req, object : RequestCallback<CashierPayResultRsp>() {
            override fun onLoadSuccess(result: CashierPayResultRsp?) {
                callback.onSuccess(result)
            }

            override fun onException(code: String, reason: String, throwable: Throwable?) {
                callback.onFailed(code, reason, throwable)
            }
        })
    }
}
