/*
 * Pay result response holding only the payment status code, decoded from id 1.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierPayResultRsp constructor() : Marshal {

    /**
     * 支付结果状态
     */
    @FieldId(1)
    @JvmField
    var payStatus: Int? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        // A supported hook key takes over the whole call.
        if (AndroidInstantRuntime.support(`$ipChange`, "8381")) {
            `$ipChange`!!.`ipc$dispatch`("8381", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                // The status must arrive as an Int: a Long or string value such as 2L or "2"
                // leaves payStatus null.
                1 -> payStatus = value as? Int

                else -> {
                }
            }
        }
    }
}
