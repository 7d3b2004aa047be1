/*
 * Contract for the component that drives downstream sync. It is initialised and reset, and it
 * reports whether it is idle. It keeps sync progress records and an update flag, and it starts and
 * ends a down-sync run for a SyncType with a pushed model and an ack callback. It also keeps
 * registries of data handlers, keyed by name and package list, and of event listeners, keyed by
 * id.
 */
package com.alibaba.wukong.adapter;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncType;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;

public interface SyncDataHandlerProxy<T> {
    void init();
    void reset();
    boolean isIdling();
    boolean clearSyncInfo();
    boolean getUpdateFlag();
    void setUpdateFlag(boolean flag);
    void startDownSync(SyncType type, SyncPushModel model, ReceiverMessageHandler.AckCallback ack);
    void endDownSync();
    long getSyncMinCreateTime();
    SyncInfo getSyncInfo();
    SyncInfo getSyncAInfo();
    boolean updateSyncInfo(SyncInfo info);
    void registerSyncDataHandler(String name , ArrayList<Integer> packages , AbstractSyncDataHandler<T> dataHandler);
    void removeSyncDataHandler(AbstractSyncDataHandler<T> dataHandler);

    void addSyncEventListener(String syncEventListenerId,SyncEventListener listener);
    void removeSyncEventListener(String syncEventListenerId,SyncEventListener listener);

}
