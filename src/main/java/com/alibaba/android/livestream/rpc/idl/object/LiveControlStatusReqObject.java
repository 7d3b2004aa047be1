/*
 * Request counterpart of LiveControlStatusObject: it carries an operator, the target user ids and
 * an int control code instead of a status. toIdl turns it into the LiveControlStatusReqModel that
 * VideoLiveMgrIService.controlLiveAudio takes.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveControlStatusReqModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class LiveControlStatusReqObject implements Serializable {
    private static transient IpChange $ipChange;
    public Long operatorUid;
    public List<Long> controlUids;
    public String cid;
    public int control;
    public String channelId;

    public LiveControlStatusReqObject() {
    }

    public static LiveControlStatusReqModel toIdl(LiveControlStatusReqObject object) {
        if (AndroidInstantRuntime.support($ipChange, "27739")) {
            return (LiveControlStatusReqModel) $ipChange.ipc$dispatch("27739", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            LiveControlStatusReqModel model = new LiveControlStatusReqModel();
            model.cid = object.cid;
            model.channelId = object.channelId;
            model.operatorUid = object.operatorUid;
            model.controlUids = object.controlUids;
            // control is a primitive int, so an unset request sends 0 rather than null.
            // controlUids, like the other list fields in these converters, is passed by reference.
            model.control = object.control;
            return model;
        }
    }
}
