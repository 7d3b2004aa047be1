/*
 * Handles follow data pushed through sync, registered with the id 2503 and FollowModel as the
 * payload type. Each batch is acknowledged first and then turned into FollowImpl objects. These
 * are merged into the follow cache from ModuleCenter, the merge count is logged, and the converted
 * list goes to FollowEventPoster for the UI listeners. A trace wraps the work and is ended in
 * finally on every path.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class FollowReceiveHandler extends SyncDataHandler<FollowModel> {
    private static transient /* synthetic */ IpChange $ipChange;

    public FollowReceiveHandler() {
        super(2503, FollowModel.class);
    }

    @Override
    public void onReceived(List<FollowModel> models, SyncAck ack) {
        if (AndroidInstantRuntime.support($ipChange, "44772")) {
            $ipChange.ipc$dispatch("44772", new Object[]{this, models, ack});
            return;
        }
        // The batch is acknowledged before any processing, so it stays acknowledged even if
        // conversion or merging later throws.
        ack.success(); // 默认就确认数据

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[SYNC] follow");
            // A null or empty batch is logged as an error and returns early; finally still ends
            // the trace.
            if(null == models || models.isEmpty()) {
                trace.error("[SYNC] models empty");
                return;
            }

            List<FollowImpl> follows = new ArrayList<FollowImpl>(models.size());
            for (FollowModel model : models) {
                FollowImpl follow = FollowImpl.fromModel(model);
                // Null models convert to null and are dropped, so follows can be shorter than
                // models.
                if (null == follow) {
                    continue;
                }
                follows.add(follow);
            }

            // bulkMergeFollow reports how many entries it changed; the log line sets this next to
            // the batch size, e.g. update size=2 for models size=5.
            int updateSize = ModuleCenter.getInstance().getFollowCache().bulkMergeFollow(follows);

            trace.info(new StringBuilder()
                .append("[SYNC] follows update size=")
                .append(updateSize)
                .append(" models size=")
                .append(models.size())
                .toString());

            // Listeners get every converted follow, not just the updated ones, even when
            // updateSize is 0. Copying into a new ArrayList<Follow> widens the element type to
            // match onChanged.
            FollowEventPoster.onChanged(new ArrayList<Follow>(follows));
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
