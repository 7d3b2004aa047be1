/*
 * Receives batches of LiveSyncChannelModel under type number 10005, acknowledges each one, logs
 * the batch size and forwards non-empty batches to LiveStreamSyncCenter.onHandleLiveStreamChanged.
 * init creates the single instance, and the private constructor hands the sync type, the number
 * and the model class to SyncDataHandler.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class LiveStreamSyncHandler extends SyncDataHandler<LiveSyncChannelModel>{

    /**
     * Being volatile, together with the synchronized init, keeps the one instance reference
     * visible across threads.
     */
    private static volatile LiveStreamSyncHandler instance;

    public static synchronized void init() {
        if (instance == null) {
            LogUtils.logD("live_stream", "===LiveStreamSyncHandler 【10005】 init===");
            instance = new LiveStreamSyncHandler();
        }
    }

    private LiveStreamSyncHandler() {
        super(SyncType.SYNC_A, 10005, LiveSyncChannelModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncChannelModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===LiveStreamSyncHandler 【10005】 push onReceived===");
        // Acknowledging first means a null or empty batch is still confirmed before it is dropped.
        syncAck.success();
        LogUtils.logD("live_stream", "===LiveStreamSyncHandler 【10005】  syncAck success===");
        // Null is tested before isEmpty, so the check cannot throw on a null list.
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream", "===LiveStreamSyncHandler 【10005】  models empty===");
            return;
        }
        LogUtils.logE("live_stream", "===LiveStreamSyncHandler 【10005】  List<LiveSyncChannelModel> size = " + models.size());
        LiveStreamSyncCenter.getInstance().onHandleLiveStreamChanged(models);

    }
}
