/*
 * Holds the reply to an add check: a result code, a message and a duplicateName flag, which decode
 * sets from field numbers 1 to 3.
 */
package com.alibaba.dingtalk.cspace.idl.model.upload;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceDentryAddCheckResultModel implements Marshal {
    @FieldId(1)
    public Long resultCode;
    @FieldId(2)
    public String resultMsg;
    @FieldId(3)
    public Boolean duplicateName;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57440")) {
            ipChange$.ipc$dispatch("57440", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // A hooked call returns before this chain and leaves all three fields as they were.
        if (fieldId == 1) {
            this.resultCode = (Long) value;
        } else if (fieldId == 2) {
            this.resultMsg = (String) value;
        } else if (fieldId == 3) {
            // duplicateName is null until it is decoded, so an absent field reads as neither true
            // nor false.
            this.duplicateName = (Boolean) value;
        }
    }
}
