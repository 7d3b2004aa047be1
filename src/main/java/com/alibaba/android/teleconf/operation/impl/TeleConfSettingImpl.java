/*
 * Reads one string setting from the "teleconf" group of the cloud setting service and hands it to
 * the caller's callback. The service is looked up on every call. If it is unavailable, the method
 * returns without calling the callback.
 */
package com.alibaba.android.teleconf.operation.impl;

import com.alibaba.android.teleconf.operation.ITeleConfSetting;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleConfSettingImpl implements ITeleConfSetting<String> {

    private static transient /* synthetic */ IpChange $ipChange;

    public void asyncGetTeleConfSetting(String key, Callback<String> callback) {
        IpChange ipChange = $ipChange;
        // When the runtime hook supports this method's id, the dispatched call replaces the whole
        // body and the lookup is skipped.
        if (AndroidInstantRuntime.support(ipChange, "57931")) {
            ipChange.ipc$dispatch("57931", new Object[]{this, key, callback});
            return;
        }
        CloudSettingService settingService = IMEngine.getIMService(CloudSettingService.class);
        if (settingService != null) {
            settingService.getString("teleconf", key, callback);
        }
    }
}
