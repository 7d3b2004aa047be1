/*
 * Request for the pay result query: a business type code under id 1 and the list of paid orders
 * under id 2, each filled by its own decode call, with other ids ignored.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierPayResultReq constructor() : Marshal {

    /**
     * 订单集合
     */
    @FieldId(2)
    @JvmField
    var payOrderList: List<CashierPayResultOrderVoBean>? = null

    /**
     * 订单交易业务类型
     */
    @FieldId(1)
    @JvmField
    var bizCode: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "8253")) {
            `$ipChange`!!.`ipc$dispatch`("8253", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> bizCode = value as? String
                // Only the outer List type is checked here; a value that is not a list sets
                // payOrderList to null.
                2 -> payOrderList = value as? List<CashierPayResultOrderVoBean>

                else -> {
                }
            }
        }
    }
}
