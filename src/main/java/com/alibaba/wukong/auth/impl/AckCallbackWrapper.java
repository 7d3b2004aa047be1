package com.alibaba.wukong.auth.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.adapter.ISyncAck;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the acks of one sync push and settles the push once. Handlers each get a SyncAck from
 * createAck; when all of them succeeded the processors run (any refusing turns the outcome into a
 * failure), then the server's ack callback and the after-ack callback hear the result. One failed
 * ack, an explicit failed(), or the timeout fails the whole push. success() settles at once.
 */
public class AckCallbackWrapper {

    private static final Handler sTimeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs before the push is acked. onBeforeAckSuccess returning false fails the ack.
     */
    public interface AckProcessor {
        boolean onBeforeAckSuccess();

        void onBeforeAckFailed();
    }

    /**
     * Told after the push was acked, either way.
     */
    public interface AfterAckCallback {
        void onAfterAckSuccess();

        void onAfterAckFailed();
    }

    public final ReceiverMessageHandler.AckCallback mCallback;
    public final List<AckProcessor> mProcessors = new ArrayList<AckProcessor>();
    public final List<SyncAck> mPendingAcks = new ArrayList<SyncAck>();
    public AfterAckCallback mAfterAckCallback;
    public boolean mDeviceSync = false;
    public boolean mSettled = false;
    private Runnable mTimeoutRunnable;

    public AckCallbackWrapper(ReceiverMessageHandler.AckCallback callback) {
        mCallback = callback;
    }

    public synchronized void addProcessor(AckProcessor processor) {
        if (processor != null) {
            mProcessors.add(processor);
        }
    }

    public synchronized void setAfterAckCallback(AfterAckCallback callback) {
        mAfterAckCallback = callback;
    }

    public void setDeviceSync(boolean deviceSync) {
        mDeviceSync = deviceSync;
    }

    public boolean isDeviceSync() {
        return mDeviceSync;
    }

    public String getMid() {
        return mCallback == null ? null : mCallback.getMid();
    }

    /**
     * Fails the push if it is not settled within timeout milliseconds.
     */
    public synchronized void setTimeout(long timeout) {
        if (mTimeoutRunnable != null) {
            sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }
        if (timeout <= 0) {
            mTimeoutRunnable = null;
            return;
        }
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                failed("ack timeout");
            }
        };
        sTimeoutHandler.postDelayed(mTimeoutRunnable, timeout);
    }

    public SyncAck createAck(String tag) {
        // The SyncAck constructor registers itself through addSyncAck.
        return new SyncAck(mSyncAck, tag);
    }

    /**
     * With count 0 nobody will ack, so the push succeeds at once.
     */
    public List<SyncAck> createAcks(int count) {
        final List<SyncAck> acks = new ArrayList<SyncAck>();
        for (int i = 0; i < count; i++) {
            acks.add(createAck(null));
        }
        if (count <= 0) {
            success(null);
        }
        return acks;
    }

    /**
     * Receives the outcome of each SyncAck handed out by createAck.
     */
    private final ISyncAck mSyncAck = new ISyncAck() {
        @Override
        public void addSyncAck(SyncAck ack) {
            onAckAdded(ack);
        }

        @Override
        public void failed(SyncAck ack, String msg) {
            onAckFailed(ack, msg);
        }

        @Override
        public void success(SyncAck ack) {
            onAckSuccess(ack);
        }
    };

    private synchronized void onAckAdded(SyncAck ack) {
        if (ack != null && !mSettled) {
            mPendingAcks.add(ack);
        }
    }

    private void onAckSuccess(SyncAck ack) {
        final boolean allDone;
        synchronized (this) {
            if (mSettled || !mPendingAcks.remove(ack)) {
                return;
            }
            allDone = mPendingAcks.isEmpty();
        }
        if (allDone) {
            success(null);
        }
    }

    private void onAckFailed(SyncAck ack, String msg) {
        synchronized (this) {
            if (mSettled || !mPendingAcks.contains(ack)) {
                return;
            }
        }
        TraceUtils.errorOnce("[TAG] Sync ack", "[SYNC] ack failed " + ack + " " + msg, "base");
        failed(msg);
    }

    /**
     * Settles the push as received. The model, if any, goes back to the server as the ack payload.
     */
    public void success(Marshal model) {
        final List<AckProcessor> processors;
        synchronized (this) {
            if (!markSettled()) {
                return;
            }
            processors = new ArrayList<AckProcessor>(mProcessors);
        }
        boolean ok = true;
        for (AckProcessor processor : processors) {
            try {
                if (!processor.onBeforeAckSuccess()) {
                    ok = false;
                }
            } catch (Exception e) {
                TraceUtils.errorOnce("[TAG] Sync ack", "[SYNC] ack processor err " + e.getMessage(), "base");
                ok = false;
            }
        }
        if (!ok) {
            notifyFailed("ack processor refused");
            return;
        }
        if (mCallback != null) {
            if (model != null) {
                mCallback.success(model);
            } else {
                mCallback.success();
            }
        }
        final AfterAckCallback after = mAfterAckCallback;
        if (after != null) {
            after.onAfterAckSuccess();
        }
    }

    public void failed(String msg) {
        final List<AckProcessor> processors;
        synchronized (this) {
            if (!markSettled()) {
                return;
            }
            processors = new ArrayList<AckProcessor>(mProcessors);
        }
        for (AckProcessor processor : processors) {
            try {
                processor.onBeforeAckFailed();
            } catch (Exception e) {
                TraceUtils.errorOnce("[TAG] Sync ack", "[SYNC] ack processor err " + e.getMessage(), "base");
            }
        }
        notifyFailed(msg);
    }

    private boolean markSettled() {
        if (mSettled) {
            return false;
        }
        mSettled = true;
        mPendingAcks.clear();
        if (mTimeoutRunnable != null) {
            sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
        return true;
    }

    private void notifyFailed(String msg) {
        if (mCallback != null) {
            mCallback.failed(msg);
        }
        final AfterAckCallback after = mAfterAckCallback;
        if (after != null) {
            after.onAfterAckFailed();
        }
    }
}
