/*
 * Carries a space id and a size as boxed Long fields 1 and 2, filled by decode from numbered
 * values. A field that never arrives stays null.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DentryPreCheckParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public Long size;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59701")) {
            $ipChange.ipc$dispatch("59701", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        // Numbers other than 1 and 2 fall through unchanged, and a value that is not a Long fails
        // the cast.
        if (fieldNumber == 1) {
            this.spaceId = (Long) value;
        } else if (fieldNumber == 2) {
            this.size = (Long) value;
        }
    }
}
