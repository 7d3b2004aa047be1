/*
 * Routes sync pushes and listener and handler registrations to one of three
 * AbstractSyncInfoManager instances: sync, synca and device. The constructor creates all three,
 * and this one shared instance uses them for every call. startDownSync picks the manager by
 * SyncType and, for the three known types, wraps the ack callback in MonitorAckCallback. It then
 * calls processSyncDown or processSyncDeviceDown, which build an AbstractSyncDownTask from the
 * manager and run it directly, queue it through offerTask, or start the tooLong or tooLong2 path
 * chosen by the push's extra type. Min-create-time and update-flag calls go straight to the
 * SyncMinCreateTimeManager singleton.
 */
package com.alibaba.wukong.sync.impl;

import android.os.SystemClock;

import com.alibaba.wukong.adapter.AbstractSyncDataHandler;
import com.alibaba.wukong.adapter.SyncDataHandlerProxy;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.auth.impl.SyncDeviceDataHandlerRegistry;
import com.alibaba.wukong.auth.impl.SyncDeviceInfoManager;
import com.alibaba.wukong.auth.impl.SyncADataHandlerRegistry;
import com.alibaba.wukong.auth.impl.SyncDataHandlerRegistry;
import com.alibaba.wukong.auth.impl.SyncInfoManager;
import com.alibaba.wukong.auth.impl.AckCallbackWrapper;
import com.alibaba.wukong.auth.impl.ParaDataHandlerRegistry;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncAInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncMinCreateTimeManager;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.alibaba.wukong.sync.SyncType;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.push.ReceiverMessageHandler.AckCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SyncDataHandlerProxyImpl implements SyncDataHandlerProxy{

    /**
     * These values of syncExtraType.type make processSyncDown skip the package checks and run the
     * task's tooLong or onTooLong2 path instead of processing data; any other value, including the
     * default 0, is a normal data package.
     */
    public static final int TYPE_TOO_LONG = 1;
    public static final int TYPE_TOO_LONG_TWO = 2;

    /**
     * The JVM initializes this holder, and so builds the shared instance, only on the first
     * getInstance call; the constructor stays public, so other instances can still be made, each
     * with its own three managers.
     */
    public static class InstanceHolder {
        public static SyncDataHandlerProxyImpl instance = new SyncDataHandlerProxyImpl();
    }

    public static SyncDataHandlerProxyImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * One manager per sync channel; the constructor fills all three, and each routing method picks
     * one by type string or SyncType.
     */
    public AbstractSyncInfoManager mSyncInfoManager;
    public AbstractSyncInfoManager mSyncAInfoManager;
    public AbstractSyncInfoManager mSyncDeviceInfoManager;

    public SyncDataHandlerProxyImpl() {
        mSyncInfoManager = new SyncInfoManager();
        mSyncAInfoManager = new SyncAInfoManager();
        mSyncDeviceInfoManager = new SyncDeviceInfoManager();
    }

    /**
     * Only "sync" and "synca" match; any other type, including null or "syncDev", does nothing, so
     * the device manager gets no listeners through here.
     */
    @Override
    public void addSyncEventListener(String type, SyncEventListener listener) {
        if ("sync".equals(type)) {
            mSyncInfoManager.addSyncEventListener(listener);
        } else if ("synca".equals(type)) {
            mSyncAInfoManager.addSyncEventListener(listener);
        }
    }

    @Override
    public boolean clearSyncInfo() {
        return mSyncInfoManager.clearLocalSyncInfo();
    }

    @Deprecated
    @Override
    public void endDownSync() {
        mSyncInfoManager.pollTask();
    }

    @Override
    public SyncInfo getSyncAInfo() {
        return mSyncAInfoManager.getSyncInfo();
    }

    @Override
    public SyncInfo getSyncInfo() {
        return mSyncInfoManager.getSyncInfo();
    }

    @Override
    public long getSyncMinCreateTime() {
        return SyncMinCreateTimeManager.getInstance().getMinCreateTime();
    }

    @Override
    public boolean getUpdateFlag() {
        return SyncMinCreateTimeManager.getInstance().getUpdateFlag();
    }

    @Override
    public void init() {
    }

    /**
     * Idle only when both the sync and synca managers report idle; the device manager's state is
     * not consulted.
     */
    @Override
    public boolean isIdling() {
        return mSyncInfoManager.isIdling() && mSyncAInfoManager.isIdling();
    }

    /**
     * Picks a static registry by type string, and anything else, null included, falls back to the
     * plain sync registry. The handler is cast to the type that registry expects, so a handler of
     * another type throws ClassCastException.
     */
    @Override
    public void registerSyncDataHandler(String type, ArrayList bypassAnnotations, AbstractSyncDataHandler handler) {
        if ("synca".equals(type)) {
            SyncADataHandlerRegistry.register((SyncDataHandler)handler);
        } else if ("syncDev".equals(type)) {
            SyncDeviceDataHandlerRegistry.register((SyncDataHandler)handler);
        } else if ("para".equals(type)) {
            ParaDataHandlerRegistry.register((SyncParaDataHandler)handler);
        } else {
            SyncDataHandlerRegistry.register((SyncDataHandler)handler);
        }
    }

    @Override
    public void removeSyncDataHandler(AbstractSyncDataHandler handler) {
    }

    @Override
    public void removeSyncEventListener(String type, SyncEventListener listener) {
        if ("sync".equals(type)) {
            mSyncInfoManager.removeSyncEventListener(listener);
        } else if ("synca".equals(type)) {
            mSyncAInfoManager.removeSyncEventListener(listener);
        }
    }

    /**
     * Synchronized on the proxy so two concurrent resets don't interleave; only the sync and synca
     * managers are reset.
     */
    @Override
    public synchronized void reset() {
        mSyncInfoManager.reset();
        mSyncAInfoManager.reset();
    }

    @Override
    public void setUpdateFlag(boolean updateFlag){
        SyncMinCreateTimeManager.getInstance().setUpdateFlag(updateFlag);
    }

    /**
     * Each of the three known types gets a MonitorAckCallback so dispatch time is reported. Any
     * other SyncType value, null included, falls through to the plain sync manager with the
     * caller's callback unwrapped, so no monitor point is recorded.
     */
    @Override
    public void startDownSync(SyncType type, SyncPushModel model, AckCallback callback) {
        if (SyncType.SYNC_A == type) {
            processSyncDown(mSyncAInfoManager, model, new MonitorAckCallback(callback));
        } else if (SyncType.SYNC_DEVICE == type) {
            processSyncDeviceDown(mSyncDeviceInfoManager, model, new MonitorAckCallback(callback));
        } else if (SyncType.SYNC == type){
            processSyncDown(mSyncInfoManager, model, new MonitorAckCallback(callback));
        } else{
            processSyncDown(mSyncInfoManager, model, callback);
        }
    }

    /**
     * Raises a sync-module alarm with the given state's toString form in its extra map; a null
     * info yields an empty map.
     */
    private void reportTooLong2(SyncInfo info) {
        WKAlarm alarmInfo = new WKAlarm();
        alarmInfo.moduleName = "sync";
        Map<String, String> extra = new HashMap<String, String>();
        if (info != null) {
            extra.put("syncInfo", info.toString());
        }
        alarmInfo.extra = extra;
        alarmInfo.subtype = 501;
        alarmInfo.desc = "发生TooLong2";
        AnalyticsService.getInstance().alarm(alarmInfo);
    }

    /**
     * The model and syncInfo checks ack failure before any task exists. The package check runs
     * only for non-tooLong types, since tooLong pushes carry no data to validate. The trace ends
     * in finally, so every early return still closes it.
     */
    private void processSyncDown(AbstractSyncInfoManager syncManager, SyncPushModel downModel, AckCallback callback) {
        WKTrace tracer = TraceUtils.startTrace("[TAG] Sync down","base");
        try {
            if (downModel == null) {
                tracer.error("[SYNC] SyncPushModel null");
                AckUtils.ackFailed(callback, "model is null");
                return;
            }

            // Stays 0 when the push has no extra type, which routes it to normal data processing.
            Integer type = 0;
            if (downModel.syncExtraType != null) {
                type = Utils.intValue(downModel.syncExtraType.type);
            }

            SyncInfo syncInfo = syncManager.getSyncInfo();
            if (syncInfo == null) {
                tracer.error("[SYNC] syncInfo null");
                AckUtils.ackFailed(callback, "syncInfo is null");
                return;
            }

            AbstractSyncDownTask syncTask = syncManager.createTask(syncInfo);

            // A data push with no package acks failure. For example, startSeq=0, endSeq=0,
            // maxPts=0 and maxHighPts=0 take the direct path below, while startSeq=10, endSeq=12
            // go through the queue.
            if (type != TYPE_TOO_LONG && type != TYPE_TOO_LONG_TWO) {
                if (downModel.syncPushPackage == null) {
                    AckUtils.ackFailed(callback, "package is null");
                    return;
                }
                long startSeq = Utils.longValue(downModel.syncPushPackage.startSeq);
                long endSeq = Utils.longValue(downModel.syncPushPackage.endSeq);

                // a package without any sequence or pts is processed directly, outside the task queue
                if (startSeq == 0 && endSeq == 0
                        && Utils.longValue(downModel.syncPushPackage.maxPts) == 0
                        && Utils.longValue(downModel.syncPushPackage.maxHighPts) == 0) {
                    tracer.info("[SYNC] sync unreliable");
                    syncTask.startTimer();
                    syncTask.process(downModel, new AckCallbackWrapper(callback));
                    return;
                }
            }

            // offerTask decides whether this task may run now; if it refuses, the method returns
            // here without calling the callback or starting the timer.
            if (!syncManager.offerTask(syncTask)) {
                tracer.error("[SYNC] sync is running");
                return;
            }
            syncTask.startTimer();
            // Both tooLong variants ack success right away, before their recovery work starts.
            if (type == TYPE_TOO_LONG) {
                AckUtils.ackSuccess(callback);
                StatisticsTools.commitCountEvent("Sync","TooLong",1);
                tracer.error("[SYNC] sync tooLong");
                syncTask.tooLong();
            } else if (type == TYPE_TOO_LONG_TWO) {
                AckUtils.ackSuccess(callback);
                StatisticsTools.commitCountEvent("Sync","TooLong2",1);
                // The alarm is skipped only when mHighPts, mPts and mSeq are all 0; e.g. pts=0,
                // highPts=0, seq=5 still alarms, while all three 0 is just counted.
                if (syncInfo.mHighPts != 0 || syncInfo.mPts != 0 || syncInfo.mSeq != 0) {
                    reportTooLong2(syncInfo);
                }
                tracer.error("[SYNC] sync tooLong2");
                // onTooLong2 receives this manager's listeners, the same set filled by
                // addSyncEventListener for that channel.
                syncTask.onTooLong2(syncManager.getSyncEventListeners());
            } else {
                syncTask.process(downModel, new AckCallbackWrapper(callback));
            }
        } finally {
            TraceUtils.endTrace(tracer);
        }
    }

    /**
     * Device pushes skip the extra-type and sequence checks and the task queue: the task is built
     * with no SyncInfo and, when a package is present, processed at once. A null package is logged
     * and returns with the callback untouched.
     */
    private void processSyncDeviceDown(AbstractSyncInfoManager syncManager, SyncPushModel downModel, AckCallback callback) {
        WKTrace tracer = TraceUtils.startTrace("[TAG] SyncDevice down", "base");
        try {
            if (downModel == null) {
                tracer.error("[SYNCDevice] SyncDevice PushModel null");
                AckUtils.ackFailed(callback, "model is null");
                return;
            }

            AbstractSyncDownTask syncTask = syncManager.createTask(null);
            if (downModel.syncPushPackage == null) {
                tracer.error("[SYNCDevice] SyncDevice PushModel packageModel null");
                return;
            }
            else {
                tracer.info("[SYNCDevice] syncDevice unreliable");
                syncTask.startTimer();
                AckCallbackWrapper callbackWrapper = new AckCallbackWrapper(callback);
                // The wrapper is flagged as device sync before process receives it.
                callbackWrapper.setDeviceSync(true);
                syncTask.process(downModel, callbackWrapper);
            }
        }
        finally {
            TraceUtils.endTrace(tracer);
        }
    }

    @Deprecated
    @Override
    public boolean updateSyncInfo(SyncInfo info) {
        return mSyncInfoManager.updateSyncInfo(info);
    }


    /**
     * Wraps an AckCallback, times the push from wrapper construction to its ack, and reports one
     * "dispatch_push" monitor point before forwarding; a null inner callback is allowed, and then
     * only the report happens.
     */
    public class MonitorAckCallback implements AckCallback {

        public AckCallback callback;
        /**
         * elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes don't skew the
         * cost; e.g. start 1000 ms and ack at 1250 ms give a cost of 250.
         */
        public long startTime;

        public MonitorAckCallback(AckCallback callback) {
            this.startTime = SystemClock.elapsedRealtime();
            this.callback = callback;
        }

        /**
         * Module "push", version and point name are fixed; only cost, outcome and info vary per
         * call.
         */
        public final void reportMonitor(long costTime, boolean isSuccess, MonitorInfo info) {
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("push", "1.0.0", "dispatch_push", costTime, isSuccess, info);
        }

        /**
         * Reports failure with the code as errorCode before forwarding, so the monitor records the
         * outcome even if the inner callback throws.
         */
        @Override
        public void failed(String code) {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            MonitorInfo info = new MonitorInfo();
            info.errorCode = code;
            reportMonitor(costTime, false, info);
            if (this.callback != null) {
                this.callback.failed(code);
            }
        }

        /**
         * Passes through the inner callback's mid, or null when there is no inner callback.
         */
        @Override
        public String getMid() {
            if (this.callback != null) {
                return this.callback.getMid();
            }
            return null;
        }

        @Override
        public void success() {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            reportMonitor(costTime, true, new MonitorInfo());
            if (this.callback != null) {
                this.callback.success();
            }
        }

        /**
         * Same timing and report as success(), but forwards the response payload.
         */
        @Override
        public void success(Marshal responseData) {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            reportMonitor(costTime, true, new MonitorInfo());
            if (this.callback != null) {
                this.callback.success(responseData);
            }
        }



    }
}
