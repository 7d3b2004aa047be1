/*
 * Decodes a one-field response carrying the confirmation outcome as a Boolean, which stays null
 * until id 1 is decoded.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConfirmBizFaceCertifyResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean faceCertifyResult;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26979")) {
            ipChange.ipc$dispatch("26979", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId == 1) {
            this.faceCertifyResult = (Boolean) value;
        }
    }
}
