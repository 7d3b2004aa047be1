/*
 * One element of LiveShareToRspModel.shareErrorModels, linking a cid to an error code and an error
 * message. The class is final, and decode maps ids 1, 2 and 3 onto cid, errorCode and errorMsg.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveShareErrorModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String errorCode;

    @FieldId(3)
    public String errorMsg;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // If the hook is set and accepts this key, it receives the call, and no field is assigned.
        if (AndroidInstantRuntime.support(change, "27449")) {
            change.ipc$dispatch("27449", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                cid = (String)object;
                break;
            case 2:
                errorCode = (String)object;
                break;
            case 3:
                errorMsg = (String)object;
                break;
        }
    }
}
