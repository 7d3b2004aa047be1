/*
 * Receives batches of LiveSyncChannelModel under type number 10006, acknowledges them and hands
 * non-empty batches to LiveStreamSyncCenter.onHandleLiveStreamMemberChanged. It shares its model
 * class with the 10005 and 10007 handlers, and the number given to the superclass constructor is
 * what tells them apart here. Only init creates an instance.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 直播成员变更消息同步
 */
public class LiveStreamMemberChangeSyncHandler extends SyncDataHandler<LiveSyncChannelModel> {
    private static volatile LiveStreamMemberChangeSyncHandler instance;

    /**
     * Static and synchronized, so calls from several threads still end with exactly one instance,
     * and every call after the first is skipped.
     */
    public static synchronized void init() {
        if (instance == null) {
            LogUtils.logD("live_stream", "===LiveStreamMemberChangeSyncHandler 【10006】 init===");
            instance = new LiveStreamMemberChangeSyncHandler();
        }
    }

    private LiveStreamMemberChangeSyncHandler() {
        super(SyncType.SYNC_A, 10006, LiveSyncChannelModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncChannelModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===LiveStreamMemberChangeSyncHandler 【10006】 push onReceived===");
        // Success is reported before the batch is inspected, so the ack is sent even when nothing
        // is dispatched.
        syncAck.success();
        LogUtils.logD("live_stream", "===LiveStreamMemberChangeSyncHandler 【10006】  syncAck success===");
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream", "===LiveStreamMemberChangeSyncHandler 【10006】  models empty===");
            return;
        }
        LogUtils.logD("live_stream", "===LiveStreamMemberChangeSyncHandler 【10006】 dispatch to SyncCenter for handle===");
        // The list is passed on as received, with no filtering or copying in this class.
        LiveStreamSyncCenter.getInstance().onHandleLiveStreamMemberChanged(models);


    }
}
