/*
 * Holds one selectable payment channel that decode fills one field at a time: each call routes a
 * value to the property whose FieldId matches (ids 1 to 6), whatever order the properties are
 * declared in.
 */
package cn.alrebex.android.pay.rpc.bean

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.selrovel.idl.FieldId
import com.selrovel.idl.Marshal
import kotlin.jvm.JvmField

class CashierConsulChannelBean constructor() : Marshal {

    /**
     * 渠道选中
     */
    @FieldId(5)
    @JvmField
    var selected: Int? = null

    /**
     * 渠道唯一码
     */
    @FieldId(1)
    @JvmField
    var payChannelCode: String? = null

    /**
     * 渠道Icon
     */
    @FieldId(2)
    @JvmField
    var payChannelIconUrl: String? = null

    /**
     * 渠道名称
     */
    @FieldId(3)
    @JvmField
    var payChannelName: String? = null

    /**
     * 渠道排序号
     */
    @FieldId(4)
    @JvmField
    var sort: Int? = null

    /**
     * 业务扩展字段
     */
    @FieldId(6)
    @JvmField
    var option: Int? = null

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }

    /**
     * Unknown ids are ignored, and a repeated id overwrites the earlier value, so the last call
     * wins.
     */
    override fun decode(fieldId: Int, value: Any?) {
        // If the runtime reports support for this key, the call is forwarded to the hook and no
        // property is set here.
        if (AndroidInstantRuntime.support(`$ipChange`, "7557")) {
            `$ipChange`!!.`ipc$dispatch`("7557", arrayOf(this, fieldId, value) as Array<Object>)
        } else {
            when (fieldId) {
                // A value of the wrong type becomes null: decode(5, 1) sets selected to 1, while
                // decode(5, "1") sets it to null.
                5 -> selected = value as? Int
                1 -> payChannelCode = value as? String
                2 -> payChannelIconUrl = value as String?
                3 -> payChannelName = value as? String
                4 -> sort = value as? Int
                6 -> option = value as? Int

                else -> {
                }
            }
        }
    }

}
