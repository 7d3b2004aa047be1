package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;

/**
 * Push on topic "setting": cloud settings changed on the server (or on another device of the same
 * user); they are merged into the local settings, which tells the setting listeners.
 */
public class SixthPushHandler extends ReceiverMessageHandler<CloudSettingList> {

    public static final String TOPIC = "setting";

    public SixthPushHandler() {
        super(TOPIC, CloudSettingList.class);
    }

    @Override
    public void onReceived(CloudSettingList model, AckCallback ack) {
        if (ack != null) {
            ack.success();
        }
        if (model == null || model.items == null || model.items.isEmpty()) {
            return;
        }
        final ArrayList<CloudSetting> settings = new ArrayList<CloudSetting>();
        for (CloudSettingItem item : model.items) {
            final CloudSetting setting = CloudSettingConverter.toCloudSetting(item);
            if (setting != null) {
                settings.add(setting);
            }
        }
        CloudSettingServiceImpl.getInstance().bulkMerge(settings);
    }
}
