/*
 * Refreshes the activity's current device from projector info and, when possible, checks it
 * against the meeting-room service. When the fetch succeeds, nick and deviceId are copied onto
 * currentDevice. Then, only while the network is connected and sharing is Running, a getDeviceInfo
 * lookup starts, and its answer goes to the $50$1 callback. In every case where the fetch fails,
 * the network is down or sharing is not Running, a task reporting onDeviceChecked(false) is posted
 * to the main handler.
 */
package com.alibaba.android.projection.activity;

import android.content.Context;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.android.projection.idl.service.MeetingRoomIService;
import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.ProjectorInfo;
import unnamed.MeetingRoomManager;
import unnamed.MeetingRoomManager$2;
import unnamed.MainHandler;
import unnamed.ServiceLocator2;

final class FocusProjectionActivity$50 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ FocusDeviceObject val$deviceObject;

    FocusProjectionActivity$50(FocusProjectionActivity focusProjectionActivity, FocusDeviceObject focusDeviceObject) {
        this.this$0 = focusProjectionActivity;
        this.val$deviceObject = focusDeviceObject;
    }

    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        ProjectorInfo fetchProjectorInfo = FocusProjectionActivity.access$19500(this.this$0, this.this$0.currentDevice);
        if (fetchProjectorInfo != null) {
            this.this$0.currentDevice.deviceNick = fetchProjectorInfo.nick;
            this.this$0.currentDevice.deviceId = fetchProjectorInfo.deviceId;
            if (DisplayUtils.isNetworkConnected((Context) null) && this.this$0.appShareStatus == FocusProjectionActivity.AppShareStatus.Running) {
                MeetingRoomManager manager = MeetingRoomManager.getInstance();
                long deviceId = fetchProjectorInfo.deviceId;
                FocusProjectionActivity$50$1 focusProjectionActivity$50$1 = new FocusProjectionActivity$50$1(this);
                // A negative deviceId or a missing service skips the lookup, and the return below
                // still runs, so in those cases neither the callback nor the false report fires.
                if (deviceId >= 0) {
                    MeetingRoomIService meetingRoomIService = ServiceLocator2.getService(MeetingRoomIService.class);
                    if (meetingRoomIService != null) {
                        // The callback is wrapped together with the manager in
                        // MeetingRoomManager$2 before being handed to the service.
                        meetingRoomIService.getDeviceInfo(17, deviceId, new MeetingRoomManager$2(manager, focusProjectionActivity$50$1));
                    }
                }
                return;
            }
        }
        // This line is reached when the fetch returned null, when there is no network, or when
        // sharing is in any state other than Running.
        MainHandler.getInstance().post(new FocusProjectionActivity$50$2(this));
    }
}
