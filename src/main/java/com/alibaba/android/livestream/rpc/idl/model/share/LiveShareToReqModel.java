/*
 * Groups a source cid, a channel id and a list of LiveShareToInfo targets, each carrying one cid.
 * decode assigns one of these three fields per call, keyed by the same number as its @FieldId.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LiveShareToReqModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String srcCid;

    @FieldId(2)
    public String channelId;

    @FieldId(3)
    public List<LiveShareToInfo> shareToInfos;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // A set hook that supports this key handles the call, and the switch is skipped.
        if (AndroidInstantRuntime.support(change, "27516")) {
            change.ipc$dispatch("27516", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                srcCid = (String)object;
                break;
            case 2:
                channelId = (String)object;
                break;
            case 3:
                // The list cast is unchecked, so elements must already be LiveShareToInfo
                // instances. A wrong element type surfaces only when an element is read.
                shareToInfos = (List<LiveShareToInfo>)object;
                break;
        }
    }
}
