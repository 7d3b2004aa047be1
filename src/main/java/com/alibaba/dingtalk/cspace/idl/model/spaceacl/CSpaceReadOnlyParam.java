/*
 * Names a space and a folder for a read-only request, storing the space id and a String folder id
 * through decode.
 */
package com.alibaba.dingtalk.cspace.idl.model.spaceacl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceReadOnlyParam implements Marshal{
    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public String folderId;

    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57421")) {
            ipChange$.ipc$dispatch("57421", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        if (fieldId == 1) {
            this.spaceId = (Long) value;
        } else if (fieldId == 2) {
            // This model expects the folder id as text, so a Long passed for field 2 throws
            // ClassCastException.
            this.folderId = (String) value;
        }
    }

}
