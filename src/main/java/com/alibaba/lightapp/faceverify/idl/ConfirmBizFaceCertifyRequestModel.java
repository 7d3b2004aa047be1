/*
 * Decodes the two-field request for confirming a certification, filling certifyId from field id 1
 * and bizCode from field id 2.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ConfirmBizFaceCertifyRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String certifyId;

    @FieldId(2)
    public String bizCode;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        // When a handler is registered under this key, the whole call goes to it and none of the
        // field assignments below run.
        if (AndroidInstantRuntime.support(ipChange, "26954")) {
            ipChange.ipc$dispatch("26954", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        if (fieldId == 1) {
            this.certifyId = (String) value;
        } else if (fieldId == 2) {
            this.bizCode = (String) value;
        }
    }
}
