package cn.alrebex.android.pay.rpc.service

import cn.alrebex.android.pay.rpc.bean.CashierConsultReq
import cn.alrebex.android.pay.rpc.bean.CashierConsultRsp
import cn.alrebex.android.pay.rpc.bean.CashierPayResultReq
import cn.alrebex.android.pay.rpc.bean.CashierPayResultRsp
import cn.alrebex.android.pay.rpc.bean.CashierToPayReq
import cn.alrebex.android.pay.rpc.bean.CashierToPayRsp

import com.selrovel.idl.AppName
import com.selrovel.idl.client.RequestHandler
import com.selrovel.idl.service.SRemote

/**
 * Remote service whose calls return nothing directly; each result arrives asynchronously through
 * the RequestHandler passed with the request, so callers must handle success and failure in the
 * callback.
 */
@AppName("DD")
interface CashierService : SRemote {
    /**
     * 收银台支付
     * @param req CashierToPayReq
     * @param callback 返回 CashierToPayRsp
     */
    fun pay(req: CashierToPayReq, callback: RequestHandler<CashierToPayRsp>)


    /**
     * 支付结果查询
     * @param req CashierPayResultReq
     * @param callback 返回 CashierPayResultRsp
     */
    fun payResult(req: CashierPayResultReq, callback: RequestHandler<CashierPayResultRsp>)


    /**
     * 收银台咨询
     * @param req CashierConsultReq
     * @param callback 返回 CashierConsultRsp
     */
    fun consult(req: CashierConsultReq, callback: RequestHandler<CashierConsultRsp>)
}
