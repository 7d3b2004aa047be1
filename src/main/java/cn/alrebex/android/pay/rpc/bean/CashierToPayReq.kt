/*
 * To-pay request combining a business event code, the orders to pay and the channels the user
 * selected, under ids 1, 2 and 3; decode maps values by id, so declaring the lists first does not
 * change the mapping.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierToPayReq constructor() : Marshal {

    /**
     * 消费者选中支付渠道的集合
     */
    @FieldId(3)
    @JvmField
    var selectedPayChannelList: List<CashierToPayChannelBean>? = null

    /**
     * 订单集合
     */
    @FieldId(2)
    @JvmField
    var tradeOrderList: List<CashierToPayOrderBean>? = null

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
        if (AndroidInstantRuntime.support(`$ipChange`, "8656")) {
            `$ipChange`!!.`ipc$dispatch`("8656", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> bizCode = value as? String
                2 -> tradeOrderList = value as? List<CashierToPayOrderBean>
                // Both list branches accept any List because element types are erased at runtime;
                // a value that is not a list sets the field to null.
                3 -> selectedPayChannelList = value as? List<CashierToPayChannelBean>

                else -> {
                }
            }
        }
    }
}
