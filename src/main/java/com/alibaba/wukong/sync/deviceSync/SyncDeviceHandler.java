/*
 * Receives pushes on the syncDev topic as SyncPushModel and hands each one, with its ack callback,
 * to SyncService to start a down sync of type SYNC_DEVICE. The handler keeps no state and never
 * calls the callback itself; the callback is passed on unchanged.
 */
package com.alibaba.wukong.sync.deviceSync;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * 功能描述：
 * 封装devicePush的处理handler
 */
public class SyncDeviceHandler extends ReceiverMessageHandler<SyncPushModel> {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Given to the base class with SyncPushModel.class in the constructor.
     */
    public final static String DEVICE_TOPIC = "syncDev";

    public SyncDeviceHandler() {
        super(DEVICE_TOPIC, SyncPushModel.class);
    }

    @Override
    public void onReceived(final SyncPushModel model, final AckCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19379")) {
            change.ipc$dispatch("19379", new Object[]{this, model, callback});
            return;
        }
        // Returns as soon as the SyncService call does; any waiting or acking depends on
        // startDownSync.
        SyncService.getInstance().startDownSync(SyncType.SYNC_DEVICE, model, callback);
    }
}
