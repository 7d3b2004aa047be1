/*
 * Receives batches of LiveSyncChannelModel under type number 10007, acknowledges each one and logs
 * the size of non-empty batches. Unlike the sibling handlers, it passes nothing on to
 * LiveStreamSyncCenter. init creates its one instance.
 */
package com.alibaba.android.livestream.sync.handler;

import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 直播状态变更消息同步
 */
public class LiveQuitSyncHandler extends SyncDataHandler<LiveSyncChannelModel> {
    private static volatile LiveQuitSyncHandler instance;

    /**
     * Creation is synchronized and guarded by the null check, so only the first call constructs
     * the handler.
     */
    public static synchronized void init(){
        if(instance == null){
            LogUtils.logD("live_stream","LiveQuitSyncHandler   【10007】 init===");
            instance = new LiveQuitSyncHandler();
        }
    }
    private LiveQuitSyncHandler() {
        super(SyncType.SYNC_A, 10007, LiveSyncChannelModel.class);
    }

    @Override
    public void onReceived(List<LiveSyncChannelModel> models, SyncAck syncAck) {
        LogUtils.logD("live_stream", "LiveQuitSyncHandler 【10007】 push onReceived===");
        // The batch is acknowledged even when it turns out to be null or empty.
        syncAck.success();
        LogUtils.logD("live_stream", "LiveQuitSyncHandler 【10007】  syncAck success===");
        if (models == null || models.isEmpty()) {
            LogUtils.logE("live_stream","LiveQuitSyncHandler 【10007】  models empty===");
            return;
        }
        // Logging the size is the last step, and the models go nowhere else in this method.
        LogUtils.logE("live_stream","LiveQuitSyncHandler 【10007】  List<LiveSyncChannelModel> size = "+models.size());


    }
}
