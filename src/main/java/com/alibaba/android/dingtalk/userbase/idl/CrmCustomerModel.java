/*
 * Models a customer record: id, name, summary, contact count, and three string payloads for
 * values, form and extension. decode fills it field by field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CrmCustomerModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 客户id
     */
    @FieldId(value = 1)
    public String customerId;
    /**
     * 客户名
     */
    @FieldId(value = 2)
    public String name;
    /**
     * 客户描述
     */
    @FieldId(value = 3)
    public String summary;
    /**
     * 联系人数量
     */
    @FieldId(value = 4)
    public Integer contactCount;
    /**
     * 属性数据
     */
    @FieldId(value = 5)
    public String valueData;
    /**
     * 表单数据
     */
    @FieldId(value = 6)
    public String formData;
    /**
     * 扩展
     */
    @FieldId(value = 7)
    public String ext;

    /**
     * Ids 1 to 7 map in declaration order. Only contactCount is numeric and must arrive as an
     * Integer; all other fields must be Strings. Unknown ids are ignored.
     */
    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26425")) {
            switch (i) {
                case 1:
                    this.customerId = (String) obj;
                    return;
                case 2:
                    this.name = (String) obj;
                    return;
                case 3:
                    this.summary = (String) obj;
                    return;
                case 4:
                    // contactCount is stored as received, so nothing ties it to an actual list of
                    // contacts. It is null when id 4 never arrived.
                    this.contactCount = (Integer) obj;
                    return;
                case 5:
                    this.valueData = (String) obj;
                    return;
                case 6:
                    // formData, like valueData and ext, is kept as a raw string with no parsing
                    // here.
                    this.formData = (String) obj;
                    return;
                case 7:
                    this.ext = (String) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26425", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
