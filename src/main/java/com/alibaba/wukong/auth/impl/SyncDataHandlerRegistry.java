package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Down-sync task of the main "sync" topic, dispatching data to the handlers registered for it.
 * register() keeps the data handlers of this topic by object type; a later handler for the same
 * type replaces the earlier one.
 */
public class SyncDataHandlerRegistry extends AbstractSyncDownTask {

    public static final Map<Integer, SyncDataHandler<Object>> sHandlers =
            new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();

    @SuppressWarnings("unchecked")
    public static void register(SyncDataHandler handler) {
        if (handler == null || handler.getTypeFilter() == null) {
            return;
        }
        for (Integer objectType : (Iterable<Integer>) handler.getTypeFilter().getObjectTypes()) {
            if (objectType != null) {
                sHandlers.put(objectType, (SyncDataHandler<Object>) handler);
            }
        }
    }

    public SyncDataHandlerRegistry(AbstractSyncInfoManager manager, SyncInfo syncInfo) {
        super(manager, syncInfo);
    }

    @Override
    public Executor getExecutor() {
        return WKManager.getExecutor();
    }

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return sHandlers;
    }
}
