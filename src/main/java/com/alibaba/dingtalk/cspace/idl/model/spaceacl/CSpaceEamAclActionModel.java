/*
 * Wraps a single action string, which decode sets under field number 1. Other numbers are ignored,
 * and the $ipChange hook may take the call instead.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceEamAclActionModel implements Marshal {

    @FieldId(1)
    public String action;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57294")) {
            ipChange$.ipc$dispatch("57294", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // A null value clears action, and a non-String value throws ClassCastException.
        if (fieldId == 1) {
            this.action = (String) value;
        }
    }
}
