/*
 * Wraps a single cid and serves as the element type of LiveShareToReqModel.shareToInfos. decode
 * knows only id 1, and every other id leaves the instance unchanged.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveShareToInfo extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // When the hook supports this key, the call is handed to it and cid is not set here.
        if (AndroidInstantRuntime.support(change, "27497")) {
            change.ipc$dispatch("27497", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                cid = (String)object;
                break;
        }
    }
}
