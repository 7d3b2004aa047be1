/*
 * Receives pushed recommendation sync payloads of type SearchPushResult, acknowledges them, and
 * turns each one into a RecommendBatch that is committed. onReceived opens a trace, loops over the
 * models and passes each to handleResult. handleResult converts the model, loads the user and
 * group results with the add limit on for both, commits, and logs each side's update time and
 * size.
 */
package com.alibaba.android.search.recommend.syn;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.model.idl.models.SearchPushResult;
import com.alibaba.android.search.model.idl.objects.SearchPushResultObject;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 推荐数据 同步a 处理
 *
 */

public class RecommendSynHandler extends SyncDataHandler<SearchPushResult> {

    /**
     * Both constructors pass the timeout and the SearchPushResult class to SyncDataHandler; the
     * second one also passes the sync type.
     */
    public RecommendSynHandler(int waitTaskTimeOutInMillis) {
        super(waitTaskTimeOutInMillis, SearchPushResult.class);
    }

    public RecommendSynHandler(SyncType type, int waitTaskTimeOutInMillis) {
        super(type, waitTaskTimeOutInMillis, SearchPushResult.class);
    }

    @Override
    public void onReceived(List<SearchPushResult> models, SyncAck syncAck) {
        // 一定要ack
        syncAck.success();
        WKTrace trace = null;
        // Success is already acknowledged, so an exception here is only traced, and the models
        // after the failing one in the list are not handled.
        try {
            trace = SearchTraceUtils.startTrace("search_rec");
            if (models == null || models.isEmpty()) {
                trace.error("[SYNC]onReceived models empty");
                return;
            }
            trace.info("[SYNC] onReceived " + models.size());
            for (SearchPushResult searchPushResult : models) {
                handleResult(searchPushResult, trace);
            }
        } catch (Exception e) {
            SearchTraceUtils.traceException("[SYNC] onReceived ", "", "", e);
        } finally {
            // Runs on every path, including the early return for an empty list.
            SearchTraceUtils.endTrace(trace);
        }
    }

    /**
     * 处理接收到的一条数据
     */
    private void handleResult(SearchPushResult pushResult, WKTrace trace) {
        SearchPushResultObject object = SearchPushResultObject.fromIdl(pushResult);
        // A model that converts to null is skipped without building a batch.
        if (object == null) {
            if (trace != null) {
                trace.info("[SYNC] result empty");
            }
            return;
        }

        // 载入数据
        RecommendBatch batch = new RecommendBatch();
        batch.setGroup(object.pushGroupResultObject);
        // The clear flags keep their default false; only the add limit is switched on, for both
        // sides.
        batch.setAddGroupWithLimitCondition(true);
        batch.setUser(object.pushUserResultObject);
        batch.setAddUserWithLimitCondition(true);
        // A null user or group result leaves that side's parsed info null after commit.
        batch.commit();

        if (trace != null) {
            if (object.pushGroupResultObject != null) {
                trace.info(StringUtils.getAppendString("[SYNC] group: updateTime:", String.valueOf(object.pushGroupResultObject.updateTime), ",size:", String.valueOf(object.pushGroupResultObject.size)));
            }
            if (object.pushUserResultObject != null) {
                trace.info(StringUtils.getAppendString("[SYNC] user: updateTime:", String.valueOf(object.pushUserResultObject.updateTime), ",size:", String.valueOf(object.pushUserResultObject.size)));
            }
            if (object.pushGroupResultObject == null && object.pushUserResultObject == null) {
                trace.info("[SYNC] both result empty");
            }
        }
    }
}
