/*
 * Request for live info keyed by uid and cid, with a forcePermission flag. toIdl copies the three
 * fields into the LiveInfoReqModel accepted by VideoLiveMgrIService.getLiveInfo and returns null
 * for a null input.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.livestream.rpc.idl.model.LiveInfoReqModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class LiveInfoReqObject implements Serializable {
    private static transient IpChange $ipChange;
    public Boolean forcePermission;
    public Long uid;
    public String cid;

    public LiveInfoReqObject() {
    }

    public static LiveInfoReqModel toIdl(LiveInfoReqObject object) {
        if (AndroidInstantRuntime.support($ipChange, "27753")) {
            return (LiveInfoReqModel) $ipChange.ipc$dispatch("27753", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            LiveInfoReqModel model = new LiveInfoReqModel();
            model.uid = object.uid;
            model.cid = object.cid;
            // forcePermission is a boxed Boolean, so leaving it unset passes null to the model
            // rather than false.
            model.forcePermission = object.forcePermission;
            return model;
        }
    }
}
