/*
 * Models a customer-relationship contact: contact id, user id, avatar, name, customer name and id,
 * region code, mobile number, extension properties and a data string. decode fills each field from
 * its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CrmContactModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 联系人id
     */
    @FieldId(value = 1)
    public String contactId;
    /**
     * 用户id
     */
    @FieldId(value = 2)
    public Long uid;
    /**
     * 联系人头像
     */
    @FieldId(value = 3)
    public String avatarMediaId;
    /**
     * 联系人姓名
     */
    @FieldId(value = 4)
    public String name;
    /**
     * 客户名称
     */
    @FieldId(value = 5)
    public String customerName;
    /**
     * 州/省标识
     */
    @FieldId(value = 6)
    public String stateCode;
    /**
     * 号码
     */
    @FieldId(value = 7)
    public String mobile;
    /**
     * 扩展业务属性
     */
    @FieldId(value = 8)
    public List<OrgExtPropertyModel> contactExtPropertyList;
    /**
     * 客户id
     */
    @FieldId(value = 9)
    public String customerId;
    /**
     * data has id 10 and is stored as a plain string without parsing.
     */
    @FieldId(value = 10)
    public String data;

    /**
     * A switch maps ids 1 to 10 onto the fields in declaration order. The casts enforce String,
     * Long or List, so a mismatched value throws ClassCastException, and unknown ids are ignored.
     */
    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26350")) {
            switch (i) {
                case 1:
                    this.contactId = (String) obj;
                    return;
                case 2:
                    // uid must arrive as a Long. If id 2 is missing, uid stays null, which no real
                    // id can be.
                    this.uid = (Long) obj;
                    return;
                case 3:
                    this.avatarMediaId = (String) obj;
                    return;
                case 4:
                    this.name = (String) obj;
                    return;
                case 5:
                    this.customerName = (String) obj;
                    return;
                case 6:
                    this.stateCode = (String) obj;
                    return;
                case 7:
                    this.mobile = (String) obj;
                    return;
                case 8:
                    // The property list is cast unchecked, so element types are checked only when
                    // elements are read as OrgExtPropertyModel.
                    this.contactExtPropertyList = (List) obj;
                    return;
                case 9:
                    this.customerId = (String) obj;
                    return;
                case 10:
                    this.data = (String) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26350", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
