/*
 * Decodes a request with a single field, bizCode, set from field id 1.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GetUserFaceCertifyResultRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String bizCode;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26995")) {
            ipChange.ipc$dispatch("26995", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId == 1) {
            this.bizCode = (String) value;
        }
    }
}
