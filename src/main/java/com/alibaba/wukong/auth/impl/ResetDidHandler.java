/*
 * Handles sync data whose models carry a new device id: it acknowledges the batch, replaces the
 * device id with the first model's one, kicks the user out through CommonAuthProvider with the
 * model's message, then calls LWP.logout.
 */
package com.alibaba.wukong.auth.impl;

import android.content.Context;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.auth.models.ResetDidModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.alibaba.wukong.utils.DeviceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.util.List;

public class ResetDidHandler extends SyncParaDataHandler<ResetDidModel> {
    private static transient IpChange $ipChange;

    private CommonAuthProvider authProvider;

    public ResetDidHandler(CommonAuthProvider authProvider) {
        // Passes 12100 and ResetDidModel.class to the base handler.
        super(12100, ResetDidModel.class);
        this.authProvider = authProvider;
    }

    @Override
    public void onReceived(List<ResetDidModel> contents, SyncAck handler) {
        if (AndroidInstantRuntime.support($ipChange, "206")) {
            $ipChange.ipc$dispatch("206", new Object[]{this, contents, handler});
            return;
        }

        // Acknowledged before any check, so null and empty batches are also acknowledged.
        handler.success();
        if (contents == null || contents.isEmpty()) {
            return;
        }

        // Only the first model is used; any others are ignored.
        ResetDidModel model = contents.get(0);
        if (model == null) {
            return;
        }

        Context context = AuthService.getInstance().getContext();
        // The old id is read before the reset, so the log line shows both ids.
        TraceUtils.errorOnce("ResetDidHandler", "[SYNC] did reset " + DeviceUtils.getDeviceId(context) + " -> " + model.newDid, "base");
        DeviceUtils.resetDeviceId(context, model.newDid);

        // With no provider the kick-out is skipped, but LWP.logout still runs.
        if (authProvider != null) {
            authProvider.kickOut(model.msg);
        }
        LWP.logout();
    }
}
