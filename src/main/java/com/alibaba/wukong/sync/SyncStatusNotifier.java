/*
 * Sends sync status events to registered WKSyncStatusListener instances at two points.
 * onSyncReceive dispatches at once, and only for push models whose sync type is 0 or 2. The public
 * onSyncProcessed waits: it hooks the AckCallbackWrapper so that dispatch runs once the ack ends,
 * whether it succeeded or failed. Each dispatch builds one SyncStatusEvent and hands that same
 * instance to every listener in list order. In debug running mode, a listener that takes longer
 * than MAX_DURATION throws, and the listeners after it are skipped.
 */
package com.alibaba.wukong.sync;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.impl.AckCallbackWrapper;
import com.alibaba.wukong.auth.impl.SyncStatusEvent;
import com.alibaba.wukong.auth.impl.SyncModelHelper;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncStatusNotifier {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Limit in milliseconds, measured with elapsedRealtime, for a single listener callback,
     * checked only in debug mode; for example, a callback that takes 501 ms throws, while one that
     * takes 500 ms does not.
     */
    public static final long MAX_DURATION = 500L;

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot, and a listener may register or
     * unregister from inside its own callback without breaking the loop.
     */
    public final List<WKSyncStatusListener> mListeners
            = new CopyOnWriteArrayList<WKSyncStatusListener>();

    public static volatile SyncStatusNotifier sInstance;

    public static SyncStatusNotifier getInstance() {
        IpChange change = $ipChange;
        // When $ipChange holds a dispatcher that supports this key, the call is handed to it and
        // the body below is skipped; every method here begins with the same check.
        if (AndroidInstantRuntime.support(change, "21205")) {
            return (SyncStatusNotifier) change.ipc$dispatch("21205", new Object[0]);
        }
        // Double-checked locking: volatile on sInstance keeps other threads from seeing a
        // half-built instance, and the second null check stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (SyncStatusNotifier.class) {
                if (sInstance == null) {
                    sInstance = new SyncStatusNotifier();
                }
            }
        }
        return sInstance;
    }

    /**
     * 同步结束后的派发
     */
    public void onSyncProcessed(@Nullable AckCallbackWrapper ackCallbackWrapper,
                                @Nullable final SyncPushModel model, final boolean isTooLong) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21362")) {
            change.ipc$dispatch("21362", new Object[]{this, ackCallbackWrapper, model, Boolean.valueOf(isTooLong)});
            return;
        }
        // Without a wrapper nothing is scheduled, so listeners never get a processed event for
        // this model.
        if (ackCallbackWrapper == null) {
            return;
        }
        // Success and failure both lead to the same dispatch, so listeners learn that processing
        // ended whatever the ack outcome; model and isTooLong are captured for the later call.
        ackCallbackWrapper.setAfterAckCallback(new AckCallbackWrapper.AfterAckCallback() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAfterAckSuccess() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "21190")) {
                    change1.ipc$dispatch("21190", new Object[]{this});
                    return;
                }
                SyncStatusNotifier.this.onSyncProcessed(model, isTooLong);
            }

            @Override
            public void onAfterAckFailed() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "21166")) {
                    change1.ipc$dispatch("21166", new Object[]{this});
                    return;
                }
                SyncStatusNotifier.this.onSyncProcessed(model, isTooLong);
            }
        });
    }

    public void onSyncReceive(@Nullable SyncPushModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21425")) {
            change.ipc$dispatch("21425", new Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }
        int syncType = SyncModelHelper.getSyncType(model);
        // Only sync types 0 and 2 reach listeners; an empty listener list also returns early, so
        // no event is built.
        if ((syncType != 0 && syncType != 2) || mListeners.isEmpty()) {
            return;
        }
        final SyncStatusEvent event = SyncStatusEvent.fromPushModel(model);
        for (final WKSyncStatusListener listener : mListeners) {
            long beginTime = SystemClock.elapsedRealtime();
            listener.onSyncReceive(event);

            // The throw goes up to the caller of onSyncReceive, so listeners later in the list
            // miss this event.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                long costTime = SystemClock.elapsedRealtime() - beginTime;
                if (costTime > MAX_DURATION) {
                    throw new RuntimeException("Forbidden to perform time-consuming operations in this callback");
                }
            }
        }
    }

    public void registerListener(WKSyncStatusListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21433")) {
            change.ipc$dispatch("21433", new Object[]{this, listener});
            return;
        }
        // Null is ignored, and the contains check keeps duplicates out, so a listener added twice
        // still gets each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(WKSyncStatusListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21435")) {
            change.ipc$dispatch("21435", new Object[]{this, listener});
            return;
        }
        if (listener != null) {
            // Since registerListener never adds duplicates, removing the first match removes the
            // listener entirely.
            mListeners.remove(listener);
        }
    }

    /**
     * 同步结束后的派发
     */
    private void onSyncProcessed(@Nullable SyncPushModel model, boolean isTooLong) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21297")) {
            change.ipc$dispatch("21297", new Object[]{this, model, Boolean.valueOf(isTooLong)});
            return;
        }
        // The model may be null here, since only the wrapper was checked in the public overload;
        // there is no sync type filter on this path.
        if (mListeners.isEmpty()) {
            return;
        }
        final SyncStatusEvent event = SyncStatusEvent.fromPushModel(model);
        // The flag comes from the public onSyncProcessed call, not from the push model.
        event.isTooLong = isTooLong;
        for (final WKSyncStatusListener listener : mListeners) {
            long beginTime = SystemClock.elapsedRealtime();
            listener.onSyncProcessed(event);

            // Same debug-only time limit as in onSyncReceive; a throw here stops the loop.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                long costTime = SystemClock.elapsedRealtime() - beginTime;
                if (costTime > MAX_DURATION) {
                    throw new RuntimeException("Forbidden to perform time-consuming operations in this callback");
                }
            }
        }
    }
}
