/*
 * Decodes the reply to starting a certification: a redirect address from field id 1 and a
 * certification id from field id 2.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class InitBizFaceCertifyResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String redirectUrl;

    @FieldId(2)
    public String certifyId;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27152")) {
            ipChange.ipc$dispatch("27152", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Each id overwrites its own field, other ids are ignored, and a field whose id never
        // arrives stays null.
        if (fieldId == 1) {
            this.redirectUrl = (String) value;
        } else if (fieldId == 2) {
            this.certifyId = (String) value;
        }
    }
}
