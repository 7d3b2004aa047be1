/*
 * To-pay response carrying the payment data string and the list of orders it covers, set by decode
 * from ids 1 and 2.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierToPayRsp constructor() : Marshal {

    /**
     * 支付数据
     */
    @FieldId(1)
    @JvmField
    var payData: String? = null

    /**
     * 支付的订单集合
     */
    @FieldId(2)
    @JvmField
    var payOrderVOList: List<CashierToPayOrderVoBean>? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "8801")) {
            `$ipChange`!!.`ipc$dispatch`("8801", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                // payData is kept as the raw string; nothing here parses it.
                1 -> payData = value as? String
                // A value that is not a list leaves payOrderVOList null, and other ids are
                // ignored.
                2 -> payOrderVOList = value as? List<CashierToPayOrderVoBean>

                else -> {
                }
            }
        }
    }
}
