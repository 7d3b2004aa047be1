/*
 * Pre-check reply with a success flag, a result code and a message, filled field by field through
 * decode. All three are boxed, so null means the field was not received.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DentryPreCheckResponse implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public Long resultCode;
    @FieldId(3)
    public String resultMsg;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59708")) {
            $ipChange.ipc$dispatch("59708", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        // Each branch casts to its field's type. A number outside 1 to 3 is ignored, and a value
        // of the wrong type throws ClassCastException.
        if (fieldNumber == 1) {
            this.success = (Boolean) value;
        } else if (fieldNumber == 2) {
            this.resultCode = (Long) value;
        } else if (fieldNumber == 3) {
            this.resultMsg = (String) value;
        }
    }
}
