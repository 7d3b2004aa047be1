/*
 * Handles pushes on the "custom" topic. Each item in the package becomes a CustomData holding the
 * item's object type and its raw data. The push is acknowledged, and then the whole list goes to
 * PushListenerManager.notifyPush. A null model or null data still produces a notify call, with an
 * empty list.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.push.CustomData;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Push on topic "custom": app-defined data, each item a type and raw content, handed to the
 * registered WKPushListeners.
 */
public class ThirdPushHandler extends ReceiverMessageHandler<SyncPushPackageModel> {

    public static final String TOPIC = "custom";

    public ThirdPushHandler() {
        // The topic and the model class tell the base handler which pushes to route here and what
        // type to decode them into.
        super(TOPIC, SyncPushPackageModel.class);
    }

    @Override
    public void onReceived(SyncPushPackageModel model, AckCallback ack) {
        final List<CustomData> datas = new ArrayList<CustomData>();
        if (model != null && model.data != null) {
            for (SyncDataModel item : model.data) {
                // Null items are skipped, so the list can be shorter than model.data.
                if (item == null) {
                    continue;
                }
                final CustomData data = new CustomData();
                // Utils.intValue turns the boxed objectType into a plain int for CustomData.type.
                data.type = Utils.intValue(item.objectType);
                data.content = item.data;
                datas.add(data);
            }
        }
        if (ack != null) {
            // The ack is sent before any listener runs, so it does not wait for the listeners to
            // finish.
            ack.success();
        }
        // This call also happens when the list is empty.
        PushListenerManager.notifyPush(datas);
    }
}
