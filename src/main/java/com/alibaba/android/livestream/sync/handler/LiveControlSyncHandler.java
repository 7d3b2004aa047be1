/*
 * Receives batches of LiveSyncControlStatusModel under type number 10009, acknowledges each one,
 * logs the first item's syncTime and passes non-empty batches to
 * LiveStreamSyncCenter.onHandleLiveControlEvent. init must run to create the single instance,
 * since the constructor is private.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livestream.rpc.idl.model.LiveSyncControlStatusModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class LiveControlSyncHandler extends SyncDataHandler<LiveSyncControlStatusModel> {
    public static final String TAG = "TYPE_LIVE_CONTROL";
    private static volatile LiveControlSyncHandler instance;

    public static synchronized void init() {
        if (instance == null) {
            LogUtils.logD("live_stream", "===EventWheatSyncHandler 【10009】 init===");
            instance = new LiveControlSyncHandler();
        }
    }

    private LiveControlSyncHandler() {
        super(SyncType.SYNC_A, 10009, LiveSyncControlStatusModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncControlStatusModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===LiveCommentSyncHandler 【10009】 push onReceived===");
        // Success is sent ahead of the null and empty check, so the ack never depends on the batch
        // content.
        syncAck.success();
        LogUtils.logD("live_stream", "===LiveCommentSyncHandler 【10009】  syncAck success===");
        // This guard must stay before the syncTime log, which reads models.get(0).
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream", "===LiveCommentSyncHandler 【10009】  models empty===");
            return;
        }

        // 通知处理
        LogUtils.logE("live_stream", "===LiveCommentSyncHandler 【10009】  syncTime: " + models.get(0).syncTime);
        LiveStreamSyncCenter.getInstance().onHandleLiveControlEvent(models);
    }
}
