/*
 * Wraps the three IDLSyncService calls for one sync position. Each method first rejects a null
 * SyncInfo by reporting error "101002" to the callback, and in that case makes no server call.
 * Otherwise it sends syncInfo.toModel() and passes the reply to the callback through an
 * RPCRequestHandler, whose convertDo shapes the result. getDifference passes the package through
 * unchanged, ack yields null, and getState turns the reply back into a SyncInfo that keeps the
 * request's topic.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.sync.client.IDLSyncService;
import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Down-sync calls to the server for one sync position (its topic travels in the model).
 */
public class SyncRpc {

    /**
     * Fetches what the server holds after the given position. The reply package reaches the
     * callback unchanged.
     */
    public void getDifference(SyncInfo syncInfo, Callback<SyncPushPackageModel> callback) {
        if (syncInfo == null) {
            // The error goes to the callback and the method returns at once, so the callback is
            // told once and no request is sent.
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR syncInfo is null");
            return;
        }
        ServiceFactory.get(IDLSyncService.class).getDiff(syncInfo.toModel(),
                new RPCRequestHandler<SyncPushPackageModel, SyncPushPackageModel>(callback) {
                    @Override
                    public SyncPushPackageModel convertDo(SyncPushPackageModel result) {
                        return result;
                    }
                });
    }

    /**
     * Confirms the given position to the server as processed. Success carries no value.
     */
    public void ack(SyncInfo syncInfo, Callback<Void> callback) {
        if (syncInfo == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR syncInfo is null");
            return;
        }
        ServiceFactory.get(IDLSyncService.class).ackDiff(syncInfo.toModel(),
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void result) {
                        // The callback always gets null on success.
                        return null;
                    }
                });
    }

    public void getState(SyncInfo syncInfo, Callback<SyncInfo> callback) {
        if (syncInfo == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR syncInfo is null");
            return;
        }
        // The topic is read before the call because the reply model may not carry one. convertDo
        // uses this copy to fill it in.
        final String topic = syncInfo.mTopic;
        ServiceFactory.get(IDLSyncService.class).getState(syncInfo.toModel(),
                new RPCRequestHandler<SyncInfoModel, SyncInfo>(callback) {
                    @Override
                    public SyncInfo convertDo(SyncInfoModel result) {
                        final SyncInfo info = SyncInfo.fromModel(result);
                        // Example: a request on topic "sync" whose reply has no topic yields an
                        // info with mTopic "sync". A topic the server does send is kept. A null
                        // from fromModel is passed on as null.
                        if (info != null && info.mTopic == null) {
                            info.mTopic = topic;
                        }
                        return info;
                    }
                });
    }
}
