/*
 * Carries the request data for creating an ACL: space and folder ids, a policy type, a member
 * list, a read-only flag and a group id. decode switches on the field number: each case stores its
 * cast value, and any number outside 1 to 6 is dropped.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceCreateAclParam implements Marshal {
    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public Long folderId;
    @FieldId(3)
    public CSpaceEamPolicyTypeModel policyType;
    @FieldId(4)
    public List<CSpaceAclMemberModel> members;
    @FieldId(5)
    public Boolean readOnly;
    @FieldId(6)
    public Long groupId;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        // When the hook takes the call, the switch is skipped entirely and this call sets no
        // field.
        if (AndroidInstantRuntime.support(ipChange$, "57288")) {
            ipChange$.ipc$dispatch("57288", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        switch (fieldId) {
            case 1:
                this.spaceId = (Long) value;
                break;
            case 2:
                this.folderId = (Long) value;
                break;
            case 3:
                this.policyType = (CSpaceEamPolicyTypeModel) value;
                break;
            case 4:
                // This cast is unchecked. A non-List value throws here, but wrongly typed elements
                // surface only when a caller reads them.
                this.members = (List)value;
                break;
            case 5:
                this.readOnly = (Boolean) value;
                break;
            case 6:
                this.groupId = (Long) value;
                break;
        }
    }
}
