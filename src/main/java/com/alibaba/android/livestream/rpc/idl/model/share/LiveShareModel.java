/*
 * Links a cid to a channelId. decode writes cid for id 1 and channelId for id 2, and a call with
 * any other id changes nothing.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveShareModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String channelId;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // A supporting hook takes the call and its arguments instead of the switch.
        if (AndroidInstantRuntime.support(change, "27475")) {
            change.ipc$dispatch("27475", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                cid = (String)object;
                break;
            case 2:
                channelId = (String)object;
                break;
        }
    }
}
