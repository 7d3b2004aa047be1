/*
 * Pairs a list of successCids with a list of LiveShareErrorModel entries, each giving a cid and
 * its error. decode sets successCids for id 1 and shareErrorModels for id 2, and ignores other
 * ids.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LiveShareToRspModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<String> successCids;

    @FieldId(2)
    public List<LiveShareErrorModel> shareErrorModels;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // If the hook accepts this key, it processes the call, and neither list is assigned here.
        if (AndroidInstantRuntime.support(change, "27643")) {
            change.ipc$dispatch("27643", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                successCids = (List<String>)object;
                break;
            case 2:
                // Like the cast for id 1, this cast is unchecked, so element types are verified
                // only when elements are accessed.
                shareErrorModels = (List<LiveShareErrorModel>)object;
                break;
        }
    }
}
