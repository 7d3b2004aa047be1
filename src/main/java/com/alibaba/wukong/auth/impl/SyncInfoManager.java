/*
 * Keeps the down-sync state of the "sync" topic for the user who is logged in. createTask wraps a
 * position in a task. offerTask and pollTask use a queue that holds at most one task, so only one
 * sync task runs at a time across every instance, and isIdling reports whether that slot is free.
 * Listeners live in one static list that all instances share. buildKey gives each user their own
 * preference keys, so positions stored for different users never share a key. reset also empties
 * the queue so a new task can be offered.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.alibaba.wukong.utils.Utils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sync position manager of the main "sync" topic: one task at a time, position stored per user.
 */
public class SyncInfoManager extends AbstractSyncInfoManager {

    public final String SYNC_TOPIC = "sync";
    /**
     * Static, so every instance sees the same listeners. Copy-on-write means a listener can be
     * added or removed while the list is being iterated without an exception.
     */
    public final static List<SyncEventListener> sSyncListeners = new CopyOnWriteArrayList<SyncEventListener>();
    /**
     * A capacity of 1 makes the queue act as a busy flag: offer returns false while a task is in
     * it, and poll frees the slot.
     */
    public static BlockingQueue<AbstractSyncDownTask> sSyncTaskQueue =
            new LinkedBlockingQueue<AbstractSyncDownTask>(1);

    @Override
    public AbstractSyncDownTask createTask(SyncInfo info) {
        // A null position yields no task, so callers must handle a null result.
        if (info == null) {
            return null;
        }
        return new SyncDataHandlerRegistry(this, info);
    }

    @Override
    public SharedPrefKey buildKey() {
        final long openId = AuthService.getInstance().getOpenId();
        // An openId of zero or below means no user, so no keys are built and no position can be
        // stored.
        if (openId <= 0) {
            return null;
        }
        final SharedPrefKey key = new SharedPrefKey();
        // The suffix is the MD5 hex digest of the openId written in decimal, for example the bytes
        // of "42" for openId 42. All five keys below get the same suffix.
        final String suffix = Utils.digestToHex(("" + openId).getBytes(), "MD5");
        key.SYNC_PTS += suffix;
        key.SYNC_SEQ += suffix;
        key.SYNC_TIME += suffix;
        key.SYNC_H_PTS += suffix;
        key.SYNC_TOOLONG2_TAG += suffix;
        return key;
    }

    @Override
    public String getSyncTopic() {
        return SYNC_TOPIC;
    }

    @Override
    public void addSyncEventListener(SyncEventListener listener) {
        if (listener != null) {
            sSyncListeners.add(listener);
        }
    }

    @Override
    public void removeSyncEventListener(SyncEventListener listener) {
        if (listener != null) {
            sSyncListeners.remove(listener);
        }
    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return sSyncListeners;
    }

    @Override
    public boolean isIdling() {
        // True only when no task holds the single slot.
        return sSyncTaskQueue.isEmpty();
    }

    @Override
    public void pollTask() {
        TraceUtils.infoOnce("[TAG] Sync down", "[SYNC] sync task end", "base");
        // Frees the slot for the next offerTask. On an empty queue poll returns null and does
        // nothing.
        sSyncTaskQueue.poll();
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        // Returns false without blocking when a task already holds the slot.
        return sSyncTaskQueue.offer(task);
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after the base reset. Without it, a task left in the static queue would make every
        // later offerTask fail.
        sSyncTaskQueue.clear();
    }
}
