/*
 * Declares two setting calls. getLatestSetting passes a version and reports through a Void
 * handler, and updateCloudSettings sends a CloudSettingItem and yields a Long.
 */
package com.alibaba.wukong.idl.setting.client;

import com.alibaba.wukong.auth.impl.CloudSettingItem;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

public interface CloudSettingIService extends SClient {
    @AntRpcCache
    public void getLatestSetting(long version, RequestHandler<Void> requestHandler);

    public void updateCloudSettings(CloudSettingItem cloudSettingItem, RequestHandler<Long> requestHandler);
}
