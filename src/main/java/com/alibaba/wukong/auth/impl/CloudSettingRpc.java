/*
 * Thin client over CloudSettingIService obtained from ServiceFactory. Each call wraps the caller's
 * callback in an RPCRequestHandler whose convertDo maps the server result to the callback's type.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.setting.client.CloudSettingIService;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Cloud setting calls to the server (CloudSettingI): ask for settings newer than a version (they
 * come back as a "setting" push), and store one setting, which answers the new version.
 */
public class CloudSettingRpc {

    /**
     * The answer carries no data, so the callback only reports whether the request went through.
     * convertDo always yields null.
     */
    public void fetchLatest(long version, Callback<Void> callback) {
        ServiceFactory.get(CloudSettingIService.class).getLatestSetting(version,
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void result) {
                        return null;
                    }
                });
    }

    public void sendUpdate(final CloudSettingItem item, Callback<CloudSettingConverter> callback) {
        // A null item fails at once with "101002" and nothing is sent to the server.
        if (item == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR not logged in");
            return;
        }
        ServiceFactory.get(CloudSettingIService.class).updateCloudSettings(item,
                new RPCRequestHandler<Long, CloudSettingConverter>(callback) {
                    @Override
                    public CloudSettingConverter convertDo(Long version) {
                        // The item is captured as final. The result copies its own fields and
                        // takes the server-returned version, so the caller gets what was stored
                        // with a version that shouldApply and bulkMerge can compare.
                        final CloudSettingConverter setting = CloudSettingConverter.toCloudSetting(item);
                        setting.mVersion = Utils.longValue(version);
                        return setting;
                    }
                });
    }
}
