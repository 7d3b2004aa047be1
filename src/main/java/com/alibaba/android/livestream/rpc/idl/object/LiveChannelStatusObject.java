/*
 * Bundles a user id, a watch status, a cause code and the cid/channelId pair, and converts them to
 * a LiveChannelStatusModel through toIdl. toIdl returns null for null input and otherwise copies
 * all five fields.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveChannelStatusModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class LiveChannelStatusObject implements Serializable {
    private static transient IpChange $ipChange;
    public Long uid;
    public String cid;
    public Integer watchStatus;
    public Integer cause;
    public String channelId;

    public LiveChannelStatusObject() {
    }

    public static LiveChannelStatusModel toIdl(LiveChannelStatusObject object) {
        if (AndroidInstantRuntime.support($ipChange, "27701")) {
            return (LiveChannelStatusModel) $ipChange.ipc$dispatch("27701", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            LiveChannelStatusModel model = new LiveChannelStatusModel();
            model.cid = object.cid;
            model.channelId = object.channelId;
            model.uid = object.uid;
            // watchStatus and cause are boxed Integers, so a value left unset reaches the model as
            // null rather than defaulting to 0.
            model.watchStatus = object.watchStatus;
            model.cause = object.cause;
            return model;
        }
    }
}
