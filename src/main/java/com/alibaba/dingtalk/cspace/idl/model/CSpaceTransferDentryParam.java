/*
 * Holds seven decoded values: a CSpaceConflictHandler, a transfer type, a source space with its
 * list of ids, and a target space, folder id and folder path. Each value is filled by one decode
 * call keyed by its @FieldId number. The decoder can therefore deliver the values in any order,
 * and a repeated id overwrites the earlier value.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceTransferDentryParam implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public CSpaceConflictHandler handle;
    @FieldId(4)
    public List<String> sourceIds;
    @FieldId(3)
    public Long sourceSpaceId;
    @FieldId(6)
    public String targetFolderId;
    @FieldId(7)
    public String targetFolderPath;
    @FieldId(5)
    public Long targetSpaceId;
    @FieldId(2)
    public Integer transferType;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57064");
        if (!patched) {
            // The cases follow the @FieldId numbers on the fields, not their declaration order. A
            // new field needs both an annotation and a matching case here, or default drops its
            // value.
            switch (i) {
                case 1:
                    this.handle = (CSpaceConflictHandler) obj;
                    return;
                case 2:
                    this.transferType = (Integer) obj;
                    return;
                case 3:
                    this.sourceSpaceId = (Long) obj;
                    return;
                case 4:
                    // The raw List cast checks only that obj is a List. The String element type is
                    // erased and not checked, so a wrong element type shows up only later, when an
                    // element is read as a String.
                    this.sourceIds = (List) obj;
                    return;
                case 5:
                    this.targetSpaceId = (Long) obj;
                    return;
                case 6:
                    this.targetFolderId = (String) obj;
                    return;
                case 7:
                    this.targetFolderPath = (String) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("57064", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
