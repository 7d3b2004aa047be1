/*
 * Holds the inputs for querying an ACL: a space id, a folder id and a policy type, which decode
 * stores under field numbers 1 to 3.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 空间ACL查询参数
 */
public final class CSpaceQueryAclParam implements Marshal {
    @FieldId(1)
    public Long spaceId;
    /**
     * folderId is a Long here, whereas CSpaceReadOnlyParam and CSpaceAddDentryCheckParam carry
     * folder ids as String.
     */
    @FieldId(2)
    public Long folderId;
    @FieldId(3)
    public CSpaceEamPolicyTypeModel policyType;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57415")) {
            ipChange$.ipc$dispatch("57415", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        if (fieldId == 1) {
            this.spaceId = (Long) value;
        } else if (fieldId == 2) {
            this.folderId = (Long) value;
        } else if (fieldId == 3) {
            // The value must already be a CSpaceEamPolicyTypeModel, because decode only casts it
            // and builds nothing from raw data.
            this.policyType = (CSpaceEamPolicyTypeModel) value;
        }
    }
}
