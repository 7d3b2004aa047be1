/*
 * Receives batches of LiveSyncEvenWheatModel under type number 10003, acknowledges each batch and
 * passes non-empty batches to the LiveStreamSyncCenter singleton through
 * onHandleEventWheatChanged. The static init creates the single private instance once, and the
 * constructor hands the sync type, the number and the model class to SyncDataHandler.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livestream.rpc.idl.model.LiveSyncEvenWheatModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 上下麦消息同步
 */
public class EventWheatSyncHandler extends SyncDataHandler<LiveSyncEvenWheatModel> {

    /**
     * Set only by init, and the shown code reads it only in init's null check.
     */
    private static volatile EventWheatSyncHandler instance;

    public static synchronized void init(){
        if(instance == null){
            LogUtils.logD("live_stream","===EventWheatSyncHandler 【10003】 init===");
            instance = new EventWheatSyncHandler();

        }
    }
    private EventWheatSyncHandler() {
        super(SyncType.SYNC_A, 10003, LiveSyncEvenWheatModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncEvenWheatModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===EventWheatSyncHandler 【10003】 push onReceived===");
        // The ack is sent before the empty check, so null or empty batches are still acknowledged.
        syncAck.success();
        LogUtils.logD("live_stream", "===EventWheatSyncHandler 【10003】  syncAck success===");
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream","===EventWheatSyncHandler 【10003】  models empty===");
            return;
        }
        LiveStreamSyncCenter.getInstance().onHandleEventWheatChanged(models);

    }
}
