/*
 * Carries two string fields, a safe flag and a message, which decode sets from field ids 1 and 2;
 * any other id leaves the object unchanged.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ImUrlFilterResultModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String safeFlag;

    @FieldId(2)
    public String message;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78411")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78411", args);
            return;
        }
        // Each value is cast directly, so a non-String value for id 1 or 2 throws
        // ClassCastException rather than being skipped.
        switch (fieldId) {
            case 1:
                this.safeFlag = (String) value;
                break;
            case 2:
                this.message = (String) value;
                break;
        }
    }
}
