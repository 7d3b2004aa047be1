/*
 * Drives periodic statistics sampling for registered listeners. Foreground and background changes
 * from the lifecycle monitor cancel any pending sample task, notify every listener of the change,
 * and start a self-reposting sample loop on the HandlerExecutor's thread at the interval for the
 * new state. The singleton is built by the first getInstance call, which registers the app state
 * listener and a local broadcast receiver whose broadcasts make the executor correct its task
 * delays. Each dispatch copies the synchronized listener list before iterating it. trigger,
 * triggerAtFixedDelay and removeRunnabletrigger run callers' own work on the same handler, falling
 * back to the main looper when the executor has no handler.
 */
package com.alibaba.doraemon.impl.statistics;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.StringBuilderPool;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsTrigger {

    /**
     * When an IpChange is present and supports a method's id, each method forwards its arguments
     * to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String TAG = "StatisticsTrigger";

    private static StatisticsTrigger sInstance;
    /**
     * Created lazily by getHandleInner and used only when the executor returns no handler, so work
     * posted through it then runs on the main thread.
     */
    Handler mMainLooperHandler; // main Looper
    HandlerExecutor mHandlerExecutor; // 独立的handlerThread
    /**
     * Milliseconds between foreground samples (10 × 60 × 1000 = 600000); not final because the
     * constructor may raise both intervals.
     */
    private int FOREGROUND_SAMPLE_INTERVAL = 10 * 60 * 1000; //10 minutes; //FG采样频率
    private int BACKGROUND_SAMPLE_INTERVAL = 30 * 60 * 1000; //30 minutes BG采样频率

    private static final String ACTION_LWP_HEARTBEAT = "com.alibaba.dingtalk.HEARTBEAT";
    /**
     * Synchronized because listeners may be added or removed from caller threads while dispatch
     * reads the list on the executor thread.
     */
    private final List<OnTriggerListener> mOnTriggerListeners = Collections.synchronizedList(new ArrayList<OnTriggerListener>());

    BroadcastReceiver mHeartbeatReceiver = new BroadcastReceiver() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6654")) {
                ipChange.ipc$dispatch("6654", new Object[]{this, context, intent});
                return;
            }
            DoraemonLog.outLogDebug(StatisticsTrigger.TAG, "StatisticsTrigger mHeartbeatReceiver  onReceive");
            // The correction runs on a worker from the "StatisticsTrigger" group limited to one
            // concurrent task, so repeated heartbeats are handled one after another and not on the
            // receiver's thread.
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group("StatisticsTrigger");
            thread.setGroupConcurrents(1);
            thread.start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "6536")) {
                        ipChange.ipc$dispatch("6536", new Object[]{this});
                    } else {
                        mHandlerExecutor.correctTaskDelay();
                    }
                }
            });
        }
    };

    private APPStateListener mAPPStateListener = new APPStateListener() {

        private static transient /* synthetic */ IpChange $ipChange;


        @Override
        public void onEnterBackground() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6882")) {
                ipChange.ipc$dispatch("6882", new Object[]{this});
                return;
            }
            // The StringBuilderPool is trimmed immediately on the calling thread, before the
            // posted state switch runs.
            StringBuilderPool.INSTANCE.onTrimMemory();
            // Posting to the executor orders the state switch with the sample runnables on the
            // same handler thread.
            mHandlerExecutor.doPost(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "6709")) {
                        ipChange.ipc$dispatch("6709", new Object[]{this});
                        return;
                    }
                    // Removing both chains first leaves a single sample loop pending; otherwise a
                    // foreground chain would keep reposting alongside the new background one.
                    mHandlerExecutor.remove(mFGSampleRunnable);
                    mHandlerExecutor.remove(mBGSampleRunnable);
                    int size = mOnTriggerListeners.size();
                    List<OnTriggerListener> temp = null;
                    if (size > 0) {
                        // addAll copies through the synchronized list's toArray, so the copy is
                        // taken under the list lock and listeners may add or remove themselves
                        // during callbacks without affecting this loop; an empty list leaves temp
                        // null and skips notification.
                        temp = new ArrayList<>(size);
                        temp.addAll(mOnTriggerListeners);
                    }
                    if (temp != null) {
                        for (OnTriggerListener onTriggerListener : temp) {
                            onTriggerListener.onEnterBackground();
                        }
                    }
                    // The first background sample fires one interval after entering background: 30
                    // minutes by default, or 90 minutes when the brand check in the constructor is
                    // true.
                    mHandlerExecutor.doPostDelay(mBGSampleRunnable, BACKGROUND_SAMPLE_INTERVAL);
                }
            });
        }

        @Override
        public void onEnterForeground() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6899")) {
                ipChange.ipc$dispatch("6899", new Object[]{this});
                return;
            }
            mHandlerExecutor.doPost(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "6815")) {
                        ipChange.ipc$dispatch("6815", new Object[]{this});
                        return;
                    }
                    mHandlerExecutor.remove(mFGSampleRunnable);
                    mHandlerExecutor.remove(mBGSampleRunnable);
                    int size = mOnTriggerListeners.size();
                    List<OnTriggerListener> temp = null;
                    if (size > 0) {
                        temp = new ArrayList<>(size);
                        temp.addAll(mOnTriggerListeners);
                    }
                    if (temp != null) {
                        for (OnTriggerListener onTriggerListener : temp) {
                            onTriggerListener.onEnterForeground();
                        }
                    }
                    // Example: entering foreground at t=0 schedules samples at 10, 20, 30 minutes
                    // and so on, until the next state change removes this chain.
                    mHandlerExecutor.doPostDelay(mFGSampleRunnable, FOREGROUND_SAMPLE_INTERVAL);
                }
            });

        }
    };

    /**
     * Reposts itself at the end of each run, forming a periodic loop that only the removal in the
     * app state callbacks stops.
     */
    private Runnable mBGSampleRunnable = new Runnable() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7022")) {
                ipChange.ipc$dispatch("7022", new Object[]{this});
                return;
            }
            int size = mOnTriggerListeners.size();
            List<OnTriggerListener> temp = null;
            if (size > 0) {
                temp = new ArrayList<>(size);
                temp.addAll(mOnTriggerListeners);
            }

            if (temp != null) {
                for (OnTriggerListener onTriggerListener : temp) {
                    onTriggerListener.onBackgroundSample();
                }
            }
            mHandlerExecutor.doPostDelay(mBGSampleRunnable, BACKGROUND_SAMPLE_INTERVAL);
        }
    };

    private Runnable mFGSampleRunnable = new Runnable() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7091")) {
                ipChange.ipc$dispatch("7091", new Object[]{this});
                return;
            }
            // Unlike the background loop, every foreground sample also trims the StringBuilderPool
            // before notifying listeners.
            StringBuilderPool.INSTANCE.onTrimMemory();
            int size = mOnTriggerListeners.size();
            List<OnTriggerListener> temp = null;
            if (size > 0) {
                temp = new ArrayList<>(size);
                temp.addAll(mOnTriggerListeners);
            }

            if (temp != null) {
                for (OnTriggerListener onTriggerListener : temp) {
                    onTriggerListener.onForegroundSample();
                }
            }
            mHandlerExecutor.doPostDelay(mFGSampleRunnable, FOREGROUND_SAMPLE_INTERVAL);
        }
    };

    /**
     * All four callbacks run on the handler that mHandlerExecutor posts to, in list order, so
     * listeners added at the head are notified first.
     */
    public interface OnTriggerListener {
        void onForegroundSample();

        void onBackgroundSample();

        void onEnterForeground();

        void onEnterBackground();
    }

    /**
     * Sampling does not start here; the first loop is scheduled only when the lifecycle monitor
     * reports a foreground or background change.
     */
    @TargetApi(3)
    private StatisticsTrigger() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(mAPPStateListener);

        mHandlerExecutor = new HandlerExecutor("StatisticsTrigger");

        // When the brand check is true, the intervals become 15 and 90 minutes (900000 and 5400000
        // ms, both within int range).
        if (CommonUtils.isHuaweiBrand()) {
            FOREGROUND_SAMPLE_INTERVAL = 15 * 60 * 1000; //15 minutes FG采样频率
            BACKGROUND_SAMPLE_INTERVAL = 90 * 60 * 1000; //90 minutes BG采样频率
        }

        IntentFilter intentFilter = new IntentFilter(ACTION_LWP_HEARTBEAT);
        LocalBroadcastManager.getInstance(Doraemon.getContext()).
                registerReceiver(mHeartbeatReceiver, intentFilter);
    }

    /**
     * Resolves the handler shared by getHandler, trigger, triggerAtFixedDelay and
     * removeRunnabletrigger, preferring the executor's handler thread.
     */
    private Handler getHandleInner() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7350")) {
            return (Handler) ipChange.ipc$dispatch("7350", new Object[]{this});
        }
        Handler handler = mHandlerExecutor.getHandler();
        if (handler == null) {
            if (mMainLooperHandler == null) {
                mMainLooperHandler = new Handler(Looper.getMainLooper());
            }

            handler = mMainLooperHandler;
        }

        return handler;
    }

    /**
     * Synchronized so that concurrent first calls build one instance and register the lifecycle
     * listener and receiver only once.
     */
    public static synchronized StatisticsTrigger getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7514")) {
            return (StatisticsTrigger) ipChange.ipc$dispatch("7514", new Object[0]);
        } else if (sInstance == null) {
            sInstance = new StatisticsTrigger();
        }

        return sInstance;
    }

    public void addTriggerListener(OnTriggerListener onTriggerListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7124")) {
            ipChange.ipc$dispatch("7124", new Object[]{this, onTriggerListener});
            return;
        }
        if (onTriggerListener != null) {
            mOnTriggerListeners.add(onTriggerListener);
        }
    }

    /**
     * Inserting at index size() places the listener last, the same position plain add gives.
     */
    public void addTriggerListenerAtEnd(OnTriggerListener onTriggerListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7224")) {
            ipChange.ipc$dispatch("7224", new Object[]{this, onTriggerListener});
            return;
        }
        if (onTriggerListener != null) {
            mOnTriggerListeners.add(mOnTriggerListeners.size(), onTriggerListener);
        }
    }

    /**
     * Index 0 makes this listener notified before every listener already registered.
     */
    public void addTriggerListenerAtHead(OnTriggerListener onTriggerListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7285")) {
            ipChange.ipc$dispatch("7285", new Object[]{this, onTriggerListener});
            return;
        }
        if (onTriggerListener != null) {
            mOnTriggerListeners.add(0, onTriggerListener);
        }
    }

    public Handler getHandler() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7391")) {
            return (Handler) ipChange.ipc$dispatch("7391", new Object[]{this});
        }
        return getHandleInner();
    }

    public HandlerThread getHandlerThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7451")) {
            return (HandlerThread) ipChange.ipc$dispatch("7451", new Object[]{this});
        }
        return mHandlerExecutor.getHandlerThread();
    }

    /**
     * Removes pending posts of this runnable from whichever handler getHandleInner returns at the
     * time of the call; null is ignored.
     */
    public void removeRunnabletrigger(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7629")) {
            ipChange.ipc$dispatch("7629", new Object[]{this, runnable});
            return;
        }
        if (runnable != null) {
            getHandleInner().removeCallbacks(runnable);
        }
    }

    /**
     * List.remove removes only the first equal entry, so a listener added twice is still notified
     * once after one removal.
     */
    public void removeTriggerListener(OnTriggerListener onTriggerListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7731")) {
            ipChange.ipc$dispatch("7731", new Object[]{this, onTriggerListener});
            return;
        }
        if (onTriggerListener != null) {
            mOnTriggerListeners.remove(onTriggerListener);
        }
    }

    /**
     * Runs the runnable once on the resolved handler's thread; null is ignored.
     */
    public void trigger(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7820")) {
            ipChange.ipc$dispatch("7820", new Object[]{this, runnable});
            return;
        }

        if (runnable != null) {
            getHandleInner().post(runnable);
        }
    }

    /**
     * Posts the runnable once after delay milliseconds; it does not repeat, so a caller wanting a
     * period must repost it from its own run.
     */
    public void triggerAtFixedDelay(Runnable runnable, int delay) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7942")) {
            ipChange.ipc$dispatch("7942", new Object[]{this, runnable, Integer.valueOf(delay)});
            return;
        }

        if (runnable != null) {
            getHandleInner().postDelayed(runnable, delay);
        }
    }
}
