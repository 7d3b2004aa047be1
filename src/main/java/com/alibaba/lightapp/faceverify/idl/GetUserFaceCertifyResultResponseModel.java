/*
 * Decodes a result response with two Boolean flags: certifyResult from field id 1 and
 * needFaceCertify from field id 2.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GetUserFaceCertifyResultResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean certifyResult;

    @FieldId(2)
    public Boolean needFaceCertify;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27006")) {
            ipChange.ipc$dispatch("27006", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Either flag stays null if its id never arrives, so readers must handle three states
        // rather than just true and false; unknown ids fall through untouched.
        if (fieldId == 1) {
            this.certifyResult = (Boolean) value;
        } else if (fieldId == 2) {
            this.needFaceCertify = (Boolean) value;
        }
    }
}
