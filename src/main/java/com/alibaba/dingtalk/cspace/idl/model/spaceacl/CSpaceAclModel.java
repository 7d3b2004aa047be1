/*
 * Describes one ACL entry for a resource path: a group id, a policy type, a list of
 * CSpaceAclMemberModel members and an extend flag. decode sets each one according to its field
 * number, unless the hook check at its start diverts the whole call.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 空间ACL模型
 */
public final class CSpaceAclModel implements Marshal {

    @FieldId(1)
    public Long groupId;
    @FieldId(2)
    public CSpaceEamPolicyTypeModel policyType;
    @FieldId(3)
    public String resourcePath;
    @FieldId(4)
    public List<CSpaceAclMemberModel> members; // 成员列表
    @FieldId(5)
    public Boolean extend;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57284")) {
            ipChange$.ipc$dispatch("57284", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        if (fieldId == 1) {
            this.groupId = (Long) value;
        } else if (fieldId == 2) {
            this.policyType = (CSpaceEamPolicyTypeModel) value;
        } else if (fieldId == 3) {
            this.resourcePath = (String) value;
        } else if (fieldId == 4) {
            // The raw List cast checks only that the value is a List. Elements are not checked
            // here, so a wrong element type throws only when it is read as CSpaceAclMemberModel.
            this.members = (List)value;
        } else if (fieldId == 5) {
            this.extend = (Boolean) value;
        }
    }
}
