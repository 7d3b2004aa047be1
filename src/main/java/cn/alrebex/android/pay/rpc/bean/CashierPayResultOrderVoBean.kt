/*
 * Identifies one paid order by order number, pay id and pay flow id, and is used as an element of
 * CashierPayResultReq's order list; each decode call sets one of these from ids 1 to 3.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierPayResultOrderVoBean constructor() : Marshal {

    /**
     * 订单号
     */
    @FieldId(1)
    @JvmField
    var orderNo: String? = null

    /**
     * 支付号
     */
    @FieldId(2)
    @JvmField
    var payId: String? = null

    /**
     * 支付流水号
     */
    @FieldId(3)
    @JvmField
    var payFlowId: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    /**
     * Ids outside 1 to 3 are ignored, and a value that is not a string stores null in the matching
     * field.
     */
    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "8181")) {
            `$ipChange`!!.`ipc$dispatch`("8181", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> orderNo = value as? String
                2 -> payId = value as? String
                3 -> payFlowId = value as? String

                else -> {
                }
            }
        }
    }
}
