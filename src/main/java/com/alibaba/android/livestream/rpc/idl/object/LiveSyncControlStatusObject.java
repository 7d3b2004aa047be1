/*
 * Wraps a control status with its sync time and trace id, built from a LiveSyncControlStatusModel.
 * fromIdlModel converts the nested status through LiveControlStatusObject.fromIdlModel. A missing
 * nested model therefore leaves liveControlStatusObject null while the outer object is still
 * created.
 */
package com.alibaba.android.livestream.rpc.idl.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livestream.rpc.idl.model.LiveSyncControlStatusModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class LiveSyncControlStatusObject implements Serializable {
    private static transient IpChange $ipChange;
    public LiveControlStatusObject liveControlStatusObject;
    public long syncTime;
    public String traceId;

    public LiveSyncControlStatusObject() {
    }

    public static LiveSyncControlStatusObject fromIdlModel(LiveSyncControlStatusModel model) {
        if (AndroidInstantRuntime.support($ipChange, "27843")) {
            return (LiveSyncControlStatusObject) $ipChange.ipc$dispatch("27843", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            LiveSyncControlStatusObject object = new LiveSyncControlStatusObject();
            object.liveControlStatusObject = LiveControlStatusObject.fromIdlModel(model.liveControlStatusModel);
            // syncTime is a primitive long here, so the model's value goes through
            // ConvertVoUtil.convertLong instead of being assigned directly.
            object.syncTime = ConvertVoUtil.convertLong(model.syncTime);
            object.traceId = model.traceId;
            return object;
        }
    }
}
