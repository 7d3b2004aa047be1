/*
 * Per-channel listener registry: listeners register under a channel id, and syncData calls them
 * with no data, with data, or with data plus a degraded-url flag.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.uc.service.base.ISTService;

public interface ISTDataSyncService extends ISTService {
    <D> void registerSyncDataListener(String channelId, SyncDataListener<D> syncDataListener);

    void syncData(String channelId);
    <D> void syncData(String channelId, D data);
    <D> void syncData(String channelId, D data, int isNewDegradedUrl);

    void unRegisterSyncDataListener(String channelId, SyncDataListener<?> syncDataListener);
}
