/*
 * Receives batches of LiveSyncNetworkModel under the type number held in
 * TYPE_LIVE_NETWORK_BROADCAST, acknowledges each one, logs the batch size and hands non-empty
 * batches to LiveStreamSyncCenter.onHandleLiveNetBroadCastChanged. The static init builds the one
 * instance, and repeat calls leave it unchanged.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livestream.rpc.idl.model.LiveSyncNetworkModel;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 直播网络质量消息同步
 */
public class LiveNetBroadCastSyncHandler extends SyncDataHandler<LiveSyncNetworkModel> {
    /**
     * The same value is passed to the superclass constructor, and because it is public it can be
     * read outside this class.
     */
    public static final int TYPE_LIVE_NETWORK_BROADCAST = 10004;
    private static volatile LiveNetBroadCastSyncHandler instance;

    public static synchronized void init(){
        if(instance == null){
            LogUtils.logD("live_stream","===LiveNetBroadCastSyncHandler 【10004】 init===");
            instance = new LiveNetBroadCastSyncHandler();

        }
    }
    private LiveNetBroadCastSyncHandler() {
        super(SyncType.SYNC_A, TYPE_LIVE_NETWORK_BROADCAST, LiveSyncNetworkModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncNetworkModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "===LiveNetBroadCastSyncHandler 【10004】 push onReceived===");
        // The ack is sent first, so a null or empty batch is acknowledged and then dropped here.
        syncAck.success();
        LogUtils.logD("live_stream", "===LiveNetBroadCastSyncHandler 【10004】  syncAck success===");
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream","===LiveNetBroadCastSyncHandler 【10004】  models empty===");
            return;
        }
        // For example, a batch of three models logs size = 3, and the whole list then goes on
        // unchanged.
        LogUtils.logE("live_stream","===LiveNetBroadCastSyncHandler 【10004】  List<LiveSyncNetworkModel> size = "+models.size());
        LiveStreamSyncCenter.getInstance().onHandleLiveNetBroadCastChanged(models);

    }
}
