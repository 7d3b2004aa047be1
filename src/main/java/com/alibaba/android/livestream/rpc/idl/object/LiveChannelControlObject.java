/*
 * Carries a channel control request (an int control code, the cid and channelId, and a list of
 * user ids) and turns it into a LiveChannelControlModel. toIdl first lets an installed $ipChange
 * patch handle the call. Otherwise it copies each of the four public fields across one to one.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveChannelControlModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class LiveChannelControlObject implements Serializable {
    private static transient IpChange $ipChange;
    public int control;
    public String cid;
    public List<Long> uids;
    public String channelId;

    public LiveChannelControlObject() {
    }

    public static LiveChannelControlModel toIdl(LiveChannelControlObject object) {
        if (AndroidInstantRuntime.support($ipChange, "27660")) {
            return (LiveChannelControlModel) $ipChange.ipc$dispatch("27660", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            LiveChannelControlModel model = new LiveChannelControlModel();
            model.cid = object.cid;
            model.channelId = object.channelId;
            // The uids list reference is shared, not copied, so later edits to object.uids also
            // show up in the model.
            model.uids = object.uids;
            model.control = object.control;
            return model;
        }
    }
}
