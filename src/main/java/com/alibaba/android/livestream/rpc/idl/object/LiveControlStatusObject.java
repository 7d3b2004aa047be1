/*
 * A control status built from a LiveControlStatusModel by fromIdlModel, which runs in the reverse
 * direction of the toIdl converters beside it. LiveSyncControlStatusObject also converts its
 * nested model through this method, so changes here affect both.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveControlStatusModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class LiveControlStatusObject implements Serializable {
    private static transient IpChange $ipChange;
    public Long operatorUid;
    public List<Long> controlUids;
    public String cid;
    public Integer status;
    public String channelId;

    public LiveControlStatusObject() {
    }

    public static LiveControlStatusObject fromIdlModel(LiveControlStatusModel model) {
        if (AndroidInstantRuntime.support($ipChange, "27721")) {
            return (LiveControlStatusObject) $ipChange.ipc$dispatch("27721", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            LiveControlStatusObject object = new LiveControlStatusObject();
            object.cid = model.cid;
            object.channelId = model.channelId;
            object.operatorUid = model.operatorUid;
            // controlUids is the model's own list reference, so the object and the model share one
            // list, and edits through either are visible in both.
            object.controlUids = model.controlUids;
            object.status = model.status;
            return object;
        }
    }
}
