/*
 * Handles sync data of type UserTagListModel under the id passed to super. It acknowledges each
 * batch at once, converts the models to UserTagListObject, and posts them through
 * UserTagEventPoster, logging the sizes.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.UserTagListModel;
import com.alibaba.wukong.im.UserTagListObject;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class UserTagReceiverHandler extends SyncDataHandler<UserTagListModel> {
    private static transient IpChange $ipChange;

    public UserTagReceiverHandler() {
        super(1021, UserTagListModel.class);
    }

    @Override
    public void onReceived(List<UserTagListModel> models, SyncAck ack) {
        IpChange var3 = $ipChange;
        if (AndroidInstantRuntime.support(var3, "45395")) {
            var3.ipc$dispatch("45395", new Object[]{this, models, ack});
        } else {
            // The ack is confirmed before any processing, regardless of what happens afterwards,
            // including an empty batch or a failed conversion.
            ack.success();
            WKTrace trace = null;

            try {
                trace = TraceUtil.startTrace("[SYNC] UserTag");
                if (models != null && !models.isEmpty()) {
                    // If conversion returns null or an empty list, notifyUserTagUpdated drops it
                    // and no listener is called.
                    List<UserTagListObject> convert = UserTagListObject.fromIdlList(models);
                    UserTagEventPoster.notifyUserTagUpdated(convert);
                    // Logs the converted count, or 0 when conversion returns null, next to the raw
                    // model count.
                    trace.info("[SYNC] update size=" + (convert != null ? convert.size() : 0) + " models size=" + models.size());
                } else {
                    trace.error("[PUSH] models empty");
                }
            } finally {
                TraceUtil.endTrace(trace);
            }

        }
    }
}
