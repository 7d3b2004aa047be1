/*
 * Receives batches of LiveCommentContentModel under type number 10008, acknowledges every batch,
 * logs the first comment's id and forwards non-empty batches to
 * LiveStreamSyncCenter.onHandleLiveCommentChanged. Calling init creates the only instance, and the
 * private constructor blocks any other construction.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 评论消息同步
 */
public class LiveCommentSyncHandler extends SyncDataHandler<LiveCommentContentModel> {
    public static final String CLASS_NAME = "LiveCommentSyncHandler";

    private static volatile LiveCommentSyncHandler instance;

    /**
     * The method is synchronized and checks for null, so concurrent or repeated calls create at
     * most one instance and later calls do nothing.
     */
    public static synchronized void init() {
        if (instance == null) {
            LogUtils.logD("live_stream", "===EventWheatSyncHandler 【10008】 init===");
            instance = new LiveCommentSyncHandler();
        }
    }

    private LiveCommentSyncHandler() {
        super(SyncType.SYNC_A, 10008, LiveCommentContentModel.class);
    }

    @Override
    public void onReceived(List<LiveCommentContentModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===LiveCommentSyncHandler 【10008】 push onReceived===");
        // The batch is acknowledged before it is validated, so an empty or null batch is still
        // reported as success.
        syncAck.success();
        LogUtils.logD("live_stream", "===LiveCommentSyncHandler 【10008】  syncAck success===");
        // This guard must stay ahead of the id log, because that log reads models.get(0), which
        // would throw on an empty list.
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream", "===LiveCommentSyncHandler 【10008】  models empty===");
            return;
        }

        // 通知处理
        LogUtils.logE("live_stream", "===LiveCommentSyncHandler 【10008】  commentId: " + models.get(0).id);
        // The whole batch is passed on, not just the first item whose id was logged.
        LiveStreamSyncCenter.getInstance().onHandleLiveCommentChanged(models);

    }
}
