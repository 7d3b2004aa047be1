/*
 * Maps one group tag, a Long, to its inner, owner and member organization lists of OrgIdNameModel,
 * decoded from IDL data field by field through decode. The field numbers differ from those in
 * GroupOrgIdsModel: here tag is 1 and the lists are 2 to 4.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 群标签对应的组织id
 */

public final class GroupTagOrgIdsModel implements Marshal {
    private static transient IpChange $ipChange;

    public GroupTagOrgIdsModel() {}

    /** 群标签 */
    @FieldId(1)
    public Long tag;

    /** inner组织id列表 */
    @FieldId(2)
    public List<OrgIdNameModel> innerOrgIds;

    /** owner组织id列表 */
    @FieldId(3)
    public List<OrgIdNameModel> ownerOrgIds;

    /** member组织id列表 */
    @FieldId(4)
    public List<OrgIdNameModel> memberOrgIds;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call is forwarded and returns.
        // Otherwise each known identifier sets one field, and others are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78405")){
            ipChange$$.ipc$dispatch("78405",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            // tag must arrive as a Long; an Integer value would throw ClassCastException.
            case 1: //field tag
                this.tag = (Long) value;
                break;
            case 2: //field innerOrgIds
                this.innerOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 3: //field ownerOrgIds
                this.ownerOrgIds = (List<OrgIdNameModel>) value;
                break;
            case 4: //field memberOrgIds
                this.memberOrgIds = (List<OrgIdNameModel>) value;
                break;
        }
    }
}
