package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Push on topic "sync": the server has new data for the main sync, which starts a down sync.
 * The ack goes with it, so the push is acknowledged by the down sync.
 */
public class FirstPushHandler extends ReceiverMessageHandler<SyncPushModel> {

    public static final String TOPIC = "sync";

    public FirstPushHandler() {
        super(TOPIC, SyncPushModel.class);
    }

    @Override
    public void onReceived(SyncPushModel model, AckCallback ack) {
        SyncService.getInstance().startDownSync(SyncType.SYNC, model, ack);
    }
}
