/*
 * Receives blacklist records from the sync channel and converts each model to a BlacklistImpl. It
 * merges the batch into the blacklist cache and then posts the same batch to listeners. The ack is
 * sent before any processing, so it is given even when the list is empty or the merge fails.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.relation.models.BlacklistModel;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

public class BlacklistReceiveHandler extends SyncDataHandler<BlacklistModel> {

    public BlacklistReceiveHandler() {
        super(2504, BlacklistModel.class);
    }

    @Override
    public void onReceived(List<BlacklistModel> models, SyncAck ack) {
        ack.success();

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace(TAG);
            if (models == null || models.isEmpty()) {
                trace.error("[SYNC] models empty");
                return;
            }

            // Null models are dropped, so the batch can be shorter than what arrived.
            List<BlacklistImpl> blacklists = new ArrayList<BlacklistImpl>(models.size());
            for (BlacklistModel model : models) {
                BlacklistImpl impl = BlacklistImpl.fromModel(model);
                if (impl == null) {
                    continue;
                }
                blacklists.add(impl);
            }

            ModuleCenter.getInstance().getBlacklistCache().bulkMergeBlacklist(blacklists);
            // Listeners get the converted batch whatever the merge returned. The copy is needed
            // because the poster takes a list of the Blacklist interface type.
            BlacklistEventPoster.onChanged(new ArrayList<Blacklist>(blacklists));
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    private static final String TAG = "[SYNC] blacklist";
}
