package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Push on topic "synca": new data for the second sync channel, which starts its down sync.
 */
public class SecondPushHandler extends ReceiverMessageHandler<SyncPushModel> {

    public static final String TOPIC = "synca";

    public SecondPushHandler() {
        super(TOPIC, SyncPushModel.class);
    }

    @Override
    public void onReceived(SyncPushModel model, AckCallback ack) {
        SyncService.getInstance().startDownSync(SyncType.SYNC_A, model, ack);
    }
}
