/*
 * Holds a policy id. The ACL, create and query models embed this class as their policyType field,
 * and decode sets the id under field number 1.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceEamPolicyTypeModel implements Marshal {
    @FieldId(1)
    public Long policyId;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57300")) {
            ipChange$.ipc$dispatch("57300", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Repeated calls with id 1 overwrite policyId. A null value leaves it null rather than
        // failing.
        if (fieldId == 1) {
            this.policyId = (Long) value;
        }
    }
}
