/*
 * Request parameter with one int field, type, filled by decode when field number 1 arrives. Other
 * numbers are ignored.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceGetTokenParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public int type;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59669")) {
            $ipChange.ipc$dispatch("59669", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        if (fieldNumber == 1) {
            // Unboxing into the primitive int: a null value throws NullPointerException, and any
            // other type throws ClassCastException.
            this.type = (Integer) value;
        }
    }
}
