/*
 * Copies what status listeners need out of one SyncPushModel. fromPushModel reads the two type
 * values through SyncModelHelper and the sequence range, pts, timestamp, hasMore flag and item
 * count from the push package. Any part that is missing leaves its fields at 0 or false. isTooLong
 * is never set here.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.utils.Utils;

/**
 * What WKSyncStatusListeners learn about a sync push: its type, range and whether more follows.
 * isTooLong is set only on processed events.
 */
public class SyncStatusEvent {

    public int syncType;
    public int reconnectType;
    public long startSeq;
    public long endSeq;
    public long maxPts;
    public long timestamp;
    public int dataSize;
    public boolean hasMore;
    public boolean isTooLong;

    public static SyncStatusEvent fromPushModel(SyncPushModel model) {
        final SyncStatusEvent event = new SyncStatusEvent();
        // A null model still yields an event, with every field 0 or false.
        if (model == null) {
            return event;
        }
        event.syncType = SyncModelHelper.getSyncType(model);
        event.reconnectType = SyncModelHelper.getReconnectType(model);
        // Without a package only the two type fields are filled. The range, pts, timestamp, size
        // and hasMore stay at 0 or false.
        final SyncPushPackageModel pkg = model.syncPushPackage;
        if (pkg != null) {
            event.startSeq = Utils.longValue(pkg.startSeq);
            event.endSeq = Utils.longValue(pkg.endSeq);
            event.maxPts = Utils.longValue(pkg.maxPts);
            event.timestamp = Utils.longValue(pkg.timestamp);
            event.hasMore = Utils.booleanValue(pkg.hasMore);
            // dataSize counts the items in the package. A null list counts as 0.
            event.dataSize = pkg.data == null ? 0 : pkg.data.size();
        }
        return event;
    }

    @Override
    public String toString() {
        // reconnectType and timestamp are left out of this text.
        return "SyncStatusEvent{type=" + syncType + ", seq=" + startSeq + "-" + endSeq
                + ", pts=" + maxPts + ", size=" + dataSize + ", hasMore=" + hasMore
                + ", tooLong=" + isTooLong + "}";
    }
}
