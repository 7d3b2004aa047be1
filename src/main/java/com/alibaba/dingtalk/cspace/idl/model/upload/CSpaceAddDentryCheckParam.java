/*
 * Carries the inputs of an add check for dentries: the space id, a list of names, a path, a total
 * size and a String folder id. decode assigns each one by its field number and ignores any other
 * number.
 */
package com.alibaba.dingtalk.cspace.idl.model.upload;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceAddDentryCheckParam implements Marshal {
    @FieldId(1)
    public Long spaceId;
    @FieldId(2)
    public List<String> names;
    @FieldId(3)
    public String path;
    @FieldId(4)
    public Long totalSize;
    @FieldId(5)
    public String folderId;
    private static transient IpChange $ipChange;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "57432")) {
            ipChange$.ipc$dispatch("57432", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        if (fieldId == 1) {
            this.spaceId = (Long) value;
        } else if (fieldId == 2) {
            // Only the List type is checked by this cast, so non-String names fail later, when
            // they are read.
            this.names = (List)value;
        } else if (fieldId == 3) {
            this.path = (String) value;
        } else if (fieldId == 4) {
            // totalSize is boxed and stays null when field 4 is absent.
            this.totalSize = (Long) value;
        } else if (fieldId == 5) {
            this.folderId = (String) value;
        }
    }
}
