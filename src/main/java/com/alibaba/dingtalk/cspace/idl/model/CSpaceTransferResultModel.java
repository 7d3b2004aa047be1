/*
 * Stores a decoded transfer result: a transferId string, total and finished counts, and under id 4
 * a list of CSpaceDentryModel items. decode maps one field id to one field per call and ignores
 * ids outside 1 to 4.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceTransferResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(3)
    public Long finishedCount;
    @FieldId(2)
    public Long totalCount;
    @FieldId(1)
    public String transferId;
    @FieldId(4)
    public List<CSpaceDentryModel> transferredItems;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57075");
        if (!patched) {
            // For example, decode(3, Long 7) skips the first two tests, sets finishedCount to 7
            // and returns. A null obj for any known id clears that field.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            // Only the List container is checked here. Elements are assumed to be
                            // CSpaceDentryModel, and a mismatch fails only when an element is
                            // read.
                            this.transferredItems = (List) obj;
                            return;
                        }
                        return;
                    }
                    this.finishedCount = (Long) obj;
                    return;
                }
                this.totalCount = (Long) obj;
                return;
            }
            this.transferId = (String) obj;
            return;
        }
        ipChange.ipc$dispatch("57075", new Object[]{this, Integer.valueOf(i), obj});
    }
}
