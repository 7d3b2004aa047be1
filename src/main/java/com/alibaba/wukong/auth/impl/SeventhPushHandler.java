package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.Date;

/**
 * Push on topic "log": the server asks for the SDK trace log of one day (timestamp, or today when
 * absent); it is packed and uploaded through TraceUtils.
 */
public class SeventhPushHandler extends ReceiverMessageHandler<UploadModel> {

    public static final String TOPIC = "log";

    public SeventhPushHandler() {
        super(TOPIC, UploadModel.class);
    }

    @Override
    public void onReceived(UploadModel model, AckCallback ack) {
        if (ack != null) {
            ack.success();
        }
        final long timestamp = model == null ? 0 : Utils.longValue(model.timestamp);
        final Date day = new Date(timestamp > 0 ? timestamp : System.currentTimeMillis());
        final AuthService authService = AuthService.getInstance();
        final String openId = String.valueOf(authService.getOpenId());
        TraceUtils.infoOnce("[TAG] Log", "[Push] log upload request " + day, "base");
        TraceUtils.upload(day, 0, openId, authService.getDomain());
    }
}
