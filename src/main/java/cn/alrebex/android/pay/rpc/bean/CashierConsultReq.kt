/*
 * Request body for the consult call, pairing a business event code (id 1) with a list of order
 * beans (id 2); each decode call fills one of them, and other ids are ignored.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierConsultReq constructor() : Marshal {

    /**
     * 订单集合
     */
    @FieldId(2)
    @JvmField
    var tradeOrderList: List<CashierConsultOrderBean>? = null

    /**
     * 业务事件号
     */
    @FieldId(1)
    @JvmField
    var bizCode: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        if (AndroidInstantRuntime.support(`$ipChange`, "7894")) {
            `$ipChange`!!.`ipc$dispatch`("7894", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> bizCode = value as? String
                // Any List is accepted here because element types are not checked at runtime; a
                // value that is not a list leaves the field null.
                2 -> tradeOrderList = value as? List<CashierConsultOrderBean>

                else -> {
                }
            }
        }
    }
}
