/*
 * Holds the reply to a read-only request: a numeric result code, a message, the read-only flag and
 * a group id. decode sets each one from its field number.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceReadOnlyResultModel implements Marshal {
    @FieldId(1)
    public Long resultCode;
    @FieldId(2)
    public String resultMsg;
    /**
     * This is a boxed Boolean, so it stays null when field 3 never arrives. Callers that unbox it
     * must check for null first.
     */
    @FieldId(3)
    public Boolean readOnly;
    @FieldId(4)
    public Long groupId;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57426")) {
            ipChange$.ipc$dispatch("57426", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Field numbers above 4 match no branch and change nothing.
        if (fieldId == 1) {
            this.resultCode = (Long) value;
        } else if (fieldId == 2) {
            this.resultMsg = (String) value;
        } else if (fieldId == 3) {
            this.readOnly = (Boolean) value;
        } else if (fieldId == 4) {
            this.groupId = (Long) value;
        }
    }
}
