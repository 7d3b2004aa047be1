/*
 * Parameters for opening an MPU live channel (creator, codeLevel and the cid/channelId pair).
 * toIdl converts them into the MPUChannelModel that VideoLiveMgrIService.openMPULive accepts.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.MPUChannelModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public final class MPUChannelObject implements Serializable {
    private static transient IpChange $ipChange;
    public long creator;
    public Integer codeLevel;
    public String cid;
    public String channelId;

    public static MPUChannelModel toIdl(MPUChannelObject object) {
        if (AndroidInstantRuntime.support($ipChange, "27858")) {
            return (MPUChannelModel) $ipChange.ipc$dispatch("27858", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            MPUChannelModel model = new MPUChannelModel();
            // creator is a primitive long, so an object whose creator was never set sends 0. A
            // null object has already returned null before this point.
            model.creator = object.creator;
            model.cid = object.cid;
            model.channelId = object.channelId;
            model.codeLevel = object.codeLevel;
            return model;
        }
    }
}
