/*
 * Decodes the request that starts a certification, setting bizCode from field id 1.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class InitBizFaceCertifyRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String bizCode;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        // If a handler is registered for this key the call is passed to it instead; otherwise only
        // id 1 is stored and other ids are dropped.
        if (AndroidInstantRuntime.support(ipChange, "27100")) {
            ipChange.ipc$dispatch("27100", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId == 1) {
            this.bizCode = (String) value;
        }
    }
}
