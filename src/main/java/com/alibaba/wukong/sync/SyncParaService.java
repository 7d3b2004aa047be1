/*
 * Runs para sync tasks one at a time. startTask wraps each push model and ack callback in a
 * ParaDataHandlerRegistry and puts it in a waiting queue of 10. select starts the head task only
 * when the one-slot running queue is empty. A task holds that slot until endTask removes it and
 * selects the next, so endTask must be called when each task finishes or no later task starts. The
 * queues are static, and the instance methods synchronize on the singleton.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.auth.impl.ParaDataHandlerRegistry;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sync para 队列管理
 */
public class SyncParaService {
    public static final int SYNC_WAITING_CONCURRENT = 10;
    public static final int SYNC_RUNNING_CONCURRENT = 1;
    /**
     * Bounded at 10; an eleventh pending task is refused and its callback gets a failed ack.
     */
    public static BlockingQueue<ParaDataHandlerRegistry> mWaitingTasks =
            new LinkedBlockingQueue<ParaDataHandlerRegistry>(SYNC_WAITING_CONCURRENT);
    /**
     * Capacity 1, so a non-empty queue means one task is running.
     */
    public static BlockingQueue<ParaDataHandlerRegistry> mRunningTasks =
            new LinkedBlockingQueue<ParaDataHandlerRegistry>(SYNC_RUNNING_CONCURRENT);
    public static SyncParaService sInstance;

    public static synchronized SyncParaService getInstance() {
        if (sInstance == null) {
            sInstance = new SyncParaService();
        }
        return sInstance;
    }

    private synchronized void select() {
        WKTrace wkTrace = TraceUtils.startTrace("[TAG] Sync para down", "base");
        try {
            // A running task leaves new tasks waiting; they are started from endTask.
            if (!mRunningTasks.isEmpty()) {
                wkTrace.info("[SYNC] sync para task is running, remain " + mWaitingTasks.size());
                return;
            }
            ParaDataHandlerRegistry runnable = mWaitingTasks.poll();
            if (runnable == null) {
                wkTrace.info("[SYNC] sync para task queue is empty");
                return;
            }
            // run is called while the lock is held; if it calls endTask on the same thread, the
            // reentrant lock lets the next task start from inside this call.
            if (mRunningTasks.offer(runnable)) {
                runnable.run();
            } else {
                wkTrace.error("[SYNC] sync para task add to run fail");
            }
        } finally {
            TraceUtils.endTrace(wkTrace);
        }
    }

    public synchronized void endTask() {
        TraceUtils.infoOnce("[TAG] Sync down", "[SYNC] sync task end", "base");
        // Frees the single running slot so that select can start the next waiting task.
        mRunningTasks.poll();
        select();
    }

    public synchronized boolean isIdling() {
        return mRunningTasks.isEmpty();
    }

    public synchronized void reset() {
        mWaitingTasks.clear();
        mRunningTasks.clear();
    }

    public synchronized void startTask(SyncPushModel syncPushModel, ReceiverMessageHandler.AckCallback callback) {
        WKTrace wkTrace = TraceUtils.startTrace("[TAG] Sync para down", "base");
        try {
            if (syncPushModel == null) {
                wkTrace.error("[SYNC] SyncPushModel para null");
                AckUtils.ackFailed(callback, "model is null");
                return;
            }
            ParaDataHandlerRegistry runnable = new ParaDataHandlerRegistry(syncPushModel, callback);
            // offer fails when 10 tasks are waiting, and the caller gets a failed ack instead of
            // blocking.
            if (mWaitingTasks.offer(runnable)) {
                select();
            } else {
                wkTrace.error("[SYNC] sync para task is busy");
                AckUtils.ackFailed(callback, "task queue is full");
            }
        } finally {
            TraceUtils.endTrace(wkTrace);
        }
    }
}
