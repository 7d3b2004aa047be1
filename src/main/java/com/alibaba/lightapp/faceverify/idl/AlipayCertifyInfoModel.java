/*
 * Decodes a certification record one field at a time, storing each value in the public field whose
 * @FieldId matches the id passed to decode.
 */
package com.alibaba.lightapp.faceverify.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class AlipayCertifyInfoModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(2)
    public String certNo;
    @FieldId(3)
    public String certName;
    @FieldId(1)
    public Boolean isCertified;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26933")) {
            ipChange.ipc$dispatch("26933", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Ids 1, 2 and 3 fill isCertified, certNo and certName; any other id is ignored, a
        // repeated id overwrites the earlier value, and a mistyped value throws
        // ClassCastException.
        if (fieldId == 1) {
            this.isCertified = (Boolean) value;
        } else if (fieldId == 2) {
            this.certNo = (String) value;
        } else if (fieldId == 3) {
            this.certName = (String) value;
        }
    }
}
