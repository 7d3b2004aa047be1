/*
 * Binds the shared position bookkeeping to the "synca" topic. Each entry name gets "A_" plus an
 * MD5 hex digest of the openId appended, so each openId keeps its own stored position, and nothing
 * loads while openId is not positive. Listeners and the task queue are static, so every instance
 * of this class shares them. A down task enters the one-slot queue through offerTask and leaves it
 * through pollTask, and reset also empties the queue so a new task can start.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.impl.SyncADataHandlerRegistry;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.alibaba.wukong.utils.Utils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncAInfoManager extends AbstractSyncInfoManager {

    public final String SYNC_KEY_SUFFIX = "A_";
    public final String SYNC_TOPIC = "synca";

    /**
     * Copy-on-write, so the list returned by getSyncEventListeners can be iterated while listeners
     * are added or removed on other threads.
     */
    public final static List<SyncEventListener> sSyncAListeners = new CopyOnWriteArrayList<SyncEventListener>();

    // Enforces that there are no more than 1 SyncA task in the running
    public static BlockingQueue<AbstractSyncDownTask> sSyncATaskQueue = new LinkedBlockingQueue<AbstractSyncDownTask>(1);

    @Override
    public AbstractSyncDownTask createTask(SyncInfo info) {
        if (info == null) {
            return null;
        }
        return new SyncADataHandlerRegistry(this, info);
    }

    @Override
    public SharedPrefKey buildKey() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            SharedPrefKey key = new SharedPrefKey();
            // Example: for openId 42 the bytes of "42" are hashed to a hex string d, and "A_" + d
            // is appended to each default entry name.
            String dftPts = SYNC_KEY_SUFFIX.concat(Utils.digestToHex(("" + openId).getBytes(), "MD5"));
            key.SYNC_PTS += dftPts;
            key.SYNC_SEQ += dftPts;
            key.SYNC_TIME += dftPts;
            key.SYNC_H_PTS += dftPts;
            key.SYNC_TOOLONG2_TAG += dftPts;
            return key;
        }
        // A non-positive openId yields null, which makes the base accessors fail now and retry
        // buildKey on their next call.
        return null;
    }

    @Override
    public String getSyncTopic() {
        return SYNC_TOPIC;
    }

    @Override
    public void addSyncEventListener(SyncEventListener listener) {
        if (listener == null) {
            return;
        }
        sSyncAListeners.add(listener);
    }

    @Override
    public void removeSyncEventListener(SyncEventListener listener) {
        if (listener == null) {
            return;
        }
        sSyncAListeners.remove(listener);
    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return sSyncAListeners;
    }

    @Override
    public boolean isIdling() {
        return sSyncATaskQueue.isEmpty();
    }

    @Override
    public void pollTask() {
        TraceUtils.infoOnce("[TAG] SyncA down", "[SYNC] synca task end", "base");
        // Polling an empty queue returns null, so an extra pollTask does nothing.
        sSyncATaskQueue.poll();
    }

    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        // Returns false immediately, without blocking, when a task already holds the slot.
        return sSyncATaskQueue.offer(task);
    }

    @Override
    public void reset() {
        super.reset();
        // Empties the slot even if a task is still running, so isIdling reports true afterwards.
        sSyncATaskQueue.clear();
    }
}
