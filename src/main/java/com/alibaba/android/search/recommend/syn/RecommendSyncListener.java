/*
 * Handles the sync service's onTooLong2 event by acknowledging it, tracing it and asking
 * RecommendManager to fetch the full recommendation data.
 */
package com.alibaba.android.search.recommend.syn;

import com.alibaba.android.search.recommend.RecommendManager;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;

public class RecommendSyncListener implements SyncEventListener {
    @Override
    public void onTooLong2(SyncAck syncAck) {
        syncAck.success();
        SearchTraceUtils.traceRecommend("onTooLong2");
        RecommendManager.getInstance().fetchFullData();
    }
}
