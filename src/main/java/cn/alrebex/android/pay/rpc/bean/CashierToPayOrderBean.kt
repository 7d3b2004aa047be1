/*
 * Holds one order number for CashierToPayReq's order list, set by decode from id 1; other ids
 * leave it unchanged.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierToPayOrderBean constructor() : Marshal {

    /**
     * 订单号
     */
    @FieldId(1)
    @JvmField
    var orderNo: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    /**
     * Calling decode twice with id 1 keeps only the second value, and a hook with a supported key
     * skips the assignment.
     */
    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "8499")) {
            `$ipChange`!!.`ipc$dispatch`("8499", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> orderNo = value as? String

                else -> {
                }
            }
        }
    }
}
