/*
 * Wraps the channel code the user picked, sent as one element of CashierToPayReq's selected
 * channel list; decode assigns it from id 1 and ignores other ids.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierToPayChannelBean constructor() : Marshal {

    /**
     * 用户选中的支付渠道CODE
     */
    @FieldId(1)
    @JvmField
    var selectedPayChannelCode: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "8401")) {
            `$ipChange`!!.`ipc$dispatch`("8401", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                // A value that is not a string sets the code to null rather than failing.
                1 -> selectedPayChannelCode = value as? String

                else -> {
                }
            }
        }
    }
}
