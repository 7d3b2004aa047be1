/*
 * Turns a device-status push into a list of DeviceStatus objects, posts them through
 * EventPoster.onDeviceStatusReceived, then acks success. A push that carries a per-device list
 * yields one entry per non-null device. Otherwise the whole model is converted into at most one
 * entry.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.idl.im.models.UserDeviceModel;
import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.base.DeviceStatusImpl;
import com.alibaba.wukong.im.base.EventPoster;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.push.IMPush;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class DevStatusHandler extends ReceiverMessageHandler<DevStatusModel> {

    public DevStatusHandler() {
        super(IMPush.DEV_STATUS_TOPIC, DevStatusModel.class);
    }

    @Override
    public void onReceived(final DevStatusModel model, final AckCallback ack) {
        if (model == null) {
            return;
        }

        WKTrace wkTrace = null;
        try {
            wkTrace = TraceUtil.startTrace("[TAG] DevStatus");
            wkTrace.bridgeTo("[Push] DevStatus" +
                    "  dev=" + model.deviceType +
                    " status=" + model.status,
                    ack != null ? ack.getMid() : "");

            // Statuses are collected first so that a single event carries every status from this
            // push, and no event is posted when the list stays empty.
            final List<DeviceStatus> statuses = new ArrayList<DeviceStatus>();

            final List<UserDeviceModel> userDevs = model.userDeviceList;
            if (userDevs != null && !userDevs.isEmpty()) {
                for (final UserDeviceModel userDev : model.userDeviceList) {
                    if (userDev == null) {
                        continue;
                    }
                    final DeviceStatusImpl dsi = new DeviceStatusImpl();
                    // Type and time come from the outer model, and device type and status from
                    // each list entry. Two devices therefore give two statuses that share one type
                    // and time.
                    dsi.mType = DeviceStatus.StatusType.fromValue(Utils.intValue(model.type));
                    dsi.mTime = Utils.longValue(model.time);
                    dsi.mDeviceType = Utils.intValue(userDev.deviceType);
                    dsi.mStatus = Utils.intValue(userDev.status);
                    statuses.add(dsi);
                }
            } else {
                // fromModel may return null, which leaves the list empty.
                final DeviceStatusImpl dsi = DeviceStatusImpl.fromModel(model);
                if (dsi != null) {
                    statuses.add(dsi);
                }
            }

            if (!statuses.isEmpty()) {
                EventPoster.onDeviceStatusReceived(statuses);
            }

            // This acks even when nothing was posted; a null model above returns with no ack.
            AckUtils.ackSuccess(ack);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
