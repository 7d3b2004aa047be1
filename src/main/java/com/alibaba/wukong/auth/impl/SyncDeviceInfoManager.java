package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.Collections;
import java.util.List;

/**
 * Manager of device sync ("syncDev"): device pushes carry no position, so nothing is stored, no
 * task queue is kept and no listeners are taken. Every push gets its own task.
 */
public class SyncDeviceInfoManager extends AbstractSyncInfoManager {

    public final String SYNC_TOPIC = "syncDev";

    @Override
    public AbstractSyncDownTask createTask(SyncInfo info) {
        return new SyncDeviceDataHandlerRegistry(this, info);
    }

    @Override
    public SharedPrefKey buildKey() {
        return null;
    }

    @Override
    public String getSyncTopic() {
        return SYNC_TOPIC;
    }

    @Override
    public void addSyncEventListener(SyncEventListener listener) {
    }

    @Override
    public void removeSyncEventListener(SyncEventListener listener) {
    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return Collections.emptyList();
    }

    @Override
    public boolean isIdling() {
        return true;
    }

    @Override
    public void pollTask() {
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        return true;
    }

    /**
     * Device sync keeps no position, so there is nothing to update.
     */
    @Override
    public synchronized boolean updateSyncInfo(SyncInfo syncInfo) {
        return true;
    }
}
