package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.push.CustomSyncData;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Push on topic "customSync": app-defined data delivered in sync order, handed to the registered
 * WKSyncPushListeners. It is acknowledged only when a listener is there to take it, so the server
 * delivers it again otherwise.
 */
public class FifthPushHandler extends ReceiverMessageHandler<SyncPushPackageModel> {

    public static final String TOPIC = "customSync";

    public FifthPushHandler() {
        super(TOPIC, SyncPushPackageModel.class);
    }

    @Override
    public void onReceived(SyncPushPackageModel model, AckCallback ack) {
        if (!SyncPushListenerManager.hasListener()) {
            if (ack != null) {
                ack.failed("no sync push listener");
            }
            return;
        }
        final List<CustomSyncData> datas = new ArrayList<CustomSyncData>();
        if (model != null && model.data != null) {
            for (SyncDataModel item : model.data) {
                if (item == null) {
                    continue;
                }
                final CustomSyncData data = new CustomSyncData();
                data.type = Utils.intValue(item.objectType);
                data.content = item.data;
                datas.add(data);
            }
        }
        SyncPushListenerManager.notifyListeners(datas);
        if (ack != null) {
            ack.success();
        }
    }
}
