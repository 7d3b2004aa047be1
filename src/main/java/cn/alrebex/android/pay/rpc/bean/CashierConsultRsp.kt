/*
 * Consult response listing the payment channels, the amount, the points text, a timeout and a
 * trace id, each assigned by decode from FieldId 1 to 5; the amount stays a string, so no numeric
 * parsing happens here.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierConsultRsp constructor() : Marshal {

    /**
     * 可选择的支付渠道集合
     */
    @FieldId(1)
    @JvmField
    var payChannelVOList: List<CashierConsulChannelBean>? = null

    /**
     * 本次支付总额
     */
    @FieldId(2)
    @JvmField
    var payAmount: String? = null

    /**
     * 积分抵押金额说明
     */
    @FieldId(3)
    @JvmField
    var point: String? = null

    /**
     * 支付超时时间
     */
    @FieldId(4)
    @JvmField
    var payTimeout: Long? = null

    /**
     * 业务唯一跟踪号
     */
    @FieldId(5)
    @JvmField
    var traceId: String? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    override fun decode(fieldId: Int, value: Any?) {
        // A supported hook key sends the call to the hook, so none of the branches below run.
        if (AndroidInstantRuntime.support(`$ipChange`, "7977")) {
            `$ipChange`!!.`ipc$dispatch`("7977", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                1 -> payChannelVOList = value as? List<CashierConsulChannelBean>
                2 -> payAmount = value as? String
                3 -> point = value as? String
                // as? Long does not widen: an Int value such as 900 leaves payTimeout null, while
                // 900L is stored.
                4 -> payTimeout = value as? Long
                5 -> traceId = value as? String

                else -> {
                }
            }
        }
    }
}
