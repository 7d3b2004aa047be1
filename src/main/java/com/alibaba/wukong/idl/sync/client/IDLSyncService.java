package com.alibaba.wukong.idl.sync.client;

import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Down sync of one topic, keyed by the client's sync position: fetch what came after it,
 * confirm a position as processed, or get the server's current position (after a TooLong push).
 */
public interface IDLSyncService extends SClient {

    void getDiff(SyncInfoModel syncInfo, RequestHandler<SyncPushPackageModel> handler);

    void ackDiff(SyncInfoModel syncInfo, RequestHandler<Void> handler);

    void getState(SyncInfoModel syncInfo, RequestHandler<SyncInfoModel> handler);
}
