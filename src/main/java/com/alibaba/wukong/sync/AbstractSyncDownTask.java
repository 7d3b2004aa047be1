/*
 * Drives one down-sync round for a sync topic. A pushed package is checked against the stored
 * SyncInfo seq and pts, and its entries are cast per object type and handed to registered
 * handlers. Gaps or stale state are repaired through getDifference, getState and a closing ack.
 * Outcomes flow through AckCallbackWrapper processors, which store new state through the manager
 * and then end the task; finish and the main-thread timer both lead to taskFinish, whose flag
 * makes repeat calls return early. The Handler and SyncRpc are static and shared by every task
 * instance, while mSyncInfo, mFinished and the timer runnable belong to each instance; outside
 * release mode each handled push is also published as a debug event.
 */
package com.alibaba.wukong.sync;

import static com.alibaba.wukong.utils.Utils.booleanValue;
import static com.alibaba.wukong.utils.Utils.intValue;
import static com.alibaba.wukong.utils.Utils.longValue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.auth.impl.AckCallbackWrapper;
import com.alibaba.wukong.auth.impl.SyncRpc;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncExtensionModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrovel.pack.common.CastFactory;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Abstract pts sync down task
 */
public abstract class AbstractSyncDownTask {
    /**
     * Default for mTimeout, in milliseconds; startTimer uses it until setTimeout supplies a
     * positive value.
     */
    public static final int              DEFAULT_TIMEOUT = 30000; // ms
    // main handler
    public static Handler                mMainHandler    = new Handler(Looper.getMainLooper());
    // rpc
    public static SyncRpc                mSyncRpc        = new SyncRpc();

    // sync info
    public volatile SyncInfo             mSyncInfo;
    /**
     * Owner of the stored sync state: it accepts or rejects new state in updateSyncInfo, supplies
     * the topic used for debug events and the min-create-time check, and is polled when the task
     * ends.
     */
    public AbstractSyncInfoManager  mSyncInfoManager;
    // finished flag
    public volatile boolean              mFinished       = false;
    // task timeout timer
    public volatile int                  mTimeout        = DEFAULT_TIMEOUT;

    /**
     * Only stores the manager and starting state; the timeout timer does not run until startTimer
     * is called.
     */
    public AbstractSyncDownTask(AbstractSyncInfoManager manager, SyncInfo syncInfo) {
        mSyncInfo = syncInfo;
        mSyncInfoManager = manager;
    }

    /**
     * Ends the task first and only then asks the server to acknowledge the given state, so the
     * task counts as finished whatever the ack request returns. Both callbacks only record timing
     * for the monitor.
     */
    private void ackDiff(final SyncInfo syncInfo) {
        TraceUtils.infoOnce(
                "[TAG] Sync task",
                new StringBuilder().append("[SYNC] ackDiff seq=").append(syncInfo.mSeq)
                      .toString(), "base");
        finish();
        // Start of the cost reported under ack_diff, taken on the monotonic clock so wall-clock
        // changes do not skew it.
        final long ackDiffStartTime = SystemClock.elapsedRealtime();
        mSyncRpc.ack(syncInfo, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                long costTime = SystemClock.elapsedRealtime() - ackDiffStartTime;
                IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                monitor.onTrackPoint("base", "1.0.0",
                        "ack_diff", costTime, true, new MonitorInfo());
            }

            @Override
            public void onException(String code, String reason) {
                // Same elapsed measurement as the success path, with the server error code
                // attached; nothing is retried because the task is already finished.
                long costTime = SystemClock.elapsedRealtime() - ackDiffStartTime;
                MonitorInfo monitorInfo = new MonitorInfo();
                monitorInfo.errorCode = code;
                IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                monitor.onTrackPoint("base", "1.0.0",
                        "ack_diff", costTime, false, monitorInfo);
            }

            @Override
            public void onProgress(Void data, int progress) {

            }
        });
    }

    /**
     * Reports a package whose entry could not be cast to its handler's model type. It carries the
     * object type plus the package's pts, seq bounds and timestamp, so the alarm can be matched to
     * the server data.
     */
    private void alarm(int objectType, SyncPushPackageModel syncPushPackageModel) {
        final WKAlarm alarm = new WKAlarm();
        alarm.moduleName = "sync";
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("objType", "" + objectType);
        extra.put("maxPts", "" + longValue(syncPushPackageModel.maxPts));
        extra.put("maxHighPts", "" + longValue(syncPushPackageModel.maxHighPts));
        extra.put("startSeq", "" + longValue(syncPushPackageModel.startSeq));
        extra.put("endSeq", "" + longValue(syncPushPackageModel.endSeq));
        extra.put("timestamp", "" + longValue(syncPushPackageModel.timestamp));
        alarm.extra = extra;

        // Fixed subtype and description identify this failure kind in analytics.
        alarm.subtype = 510;
        alarm.desc = "同步协议数据model错误";
        AnalyticsService.getInstance().alarm(alarm);
    }

    /**
     * Fetches the range after syncInfo.mSeq from the server and feeds it through parseData. It
     * calls itself while the server reports more data, and each other shown outcome ends in
     * ackDiff, which finishes the task.
     */
    private void getDifference(final SyncInfo syncInfo) {
        final long ptsDiffStartTime = SystemClock.elapsedRealtime();
        // Timing for get_diff is recorded before the body is checked, so an empty body still
        // counts as a successful call.
        mSyncRpc.getDifference(syncInfo, new Callback<SyncPushPackageModel>() {

            @Override
            public void onSuccess(SyncPushPackageModel data) {
                long costTime = SystemClock.elapsedRealtime() - ptsDiffStartTime;
                IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                monitor.onTrackPoint("base", "1.0.0",
                        "get_diff", costTime, true, new MonitorInfo());
                final WKTrace trace = TraceUtils.startTrace("[TAG] Sync task", "base");
                try {
                    // A null body leaves nothing to apply, so the round closes with the state the
                    // request was made from.
                    if (data == null) {
                        trace.error("[SYNC] getDiff null & ackDiff");
                        ackDiff(syncInfo);
                    } else {
                        long next = syncInfo.mSeq + 1;
                        long start = longValue(data.startSeq);
                        long end = longValue(data.endSeq);
                        // Accepted only when the diff starts right after mSeq and spans at least
                        // one seq. With mSeq=10 this needs start=11 and end>=11; any other shape
                        // ends the loop through ackDiff.
                        if (next == start && end >= start) {
                            trace.info(
                                    new StringBuilder().append("[SYNC] getDiff next=start:")
                                          .append(start)
                                          .append(" end:")
                                          .append(end)
                                          .toString());
                            // Null inner callback: only the processor below reacts to the outcome
                            // of the handlers' acks.
                            AckCallbackWrapper ackWrapper = new AckCallbackWrapper(null);
                            ackWrapper.addProcessor(new AckCallbackWrapper.AckProcessor() {
                                @Override
                                public boolean onBeforeAckSuccess() {
                                    // Built from the package's endSeq and max pts, so with
                                    // start=11 and end=15 the next request starts after seq 15.
                                    SyncInfo newSyncInfo = getNewSyncInfo(data);
                                    // continue when update info succ
                                    boolean succ = updateSyncInfo(newSyncInfo);
                                    // If the manager rejects the new state, the loop stops and
                                    // acks the state that was requested, not the rejected one.
                                    if (succ) {
                                        if (booleanValue(data.hasMore)) {
                                            TraceUtils.infoOnce(
                                                    "[TAG] Sync task",
                                                    "[SYNC] getDiff again has more",
                                                    "base");
                                            // Recursion continues from the new state; each round
                                            // builds its own ack wrapper and trace.
                                            getDifference(newSyncInfo);
                                        } else {
                                            ackDiff(newSyncInfo);
                                        }
                                    } else {
                                        ackDiff(syncInfo);
                                    }

                                    // record min create time after sync
                                    updateMinCreateTime(data);
                                    // Min create time is saved only after the next request or the
                                    // ack has been started, on both the accepted and the rejected
                                    // branch.
                                    return true;
                                }

                                @Override
                                public void onBeforeAckFailed() {
                                    // When the handlers' acks fail, the stored state is left as it
                                    // was and the round closes with the old seq.
                                    ackDiff(syncInfo);
                                }
                            });
                            // A fetched diff has no SyncPushModel, so null is passed along with
                            // reconnect type 0.
                            parseData(null, data, ackWrapper, 0);
                        } else {
                            trace.info(
                                    new StringBuilder().append("[SYNC] getDiff finish. next:")
                                          .append(next)
                                          .append(" start:")
                                          .append(start)
                                          .append(" end:")
                                          .append(end)
                                          .toString());
                            ackDiff(syncInfo);
                        }
                    }
                } finally {
                    // Closed in finally so the trace ends even if handling the body throws.
                    TraceUtils.endTrace(trace);
                }
            }

            @Override
            public void onException(String code, String reason) {
                long costTime = SystemClock.elapsedRealtime() - ptsDiffStartTime;
                MonitorInfo monitorInfo = new MonitorInfo();
                monitorInfo.errorCode = code;
                IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                monitor.onTrackPoint("base", "1.0.0",
                        "get_diff", costTime, false, monitorInfo);
                // A failed fetch is not retried; the round closes through ackDiff with the
                // unchanged state.
                ackDiff(syncInfo);
            }

            @Override
            public void onProgress(SyncPushPackageModel data, int progress) {

            }
        });
    }

    /**
     * Maps package fields onto a fresh SyncInfo: maxPts to mPts, endSeq to mSeq, maxHighPts to
     * mHighPts, plus the timestamp. mTooLong2Tag stays unset, so updateSyncInfo can carry the old
     * tag over. A null package gives null.
     */
    private SyncInfo getNewSyncInfo(SyncPushPackageModel syncPushPackageModel) {
        if (syncPushPackageModel == null) {
            return null;
        }

        SyncInfo newSyncInfo = new SyncInfo();
        newSyncInfo.mPts = longValue(syncPushPackageModel.maxPts);
        newSyncInfo.mSeq = longValue(syncPushPackageModel.endSeq);
        newSyncInfo.mTimestamp = longValue(syncPushPackageModel.timestamp);
        newSyncInfo.mHighPts = longValue(syncPushPackageModel.maxHighPts);
        return newSyncInfo;
    }

    /**
     * Lists the object type of each package entry in order. Duplicates are kept, and so are
     * entries that had no handler or failed to cast. A null package or data list gives an empty
     * list; the result is used only for the debug event.
     */
    private List<Integer> getObjectTypes(SyncPushPackageModel syncPushPackageModel) {
        List<Integer> objectTypes = new ArrayList<Integer>();
        if (syncPushPackageModel != null) {
            List<SyncDataModel> models = syncPushPackageModel.data;
            if (models != null) {
                for (SyncDataModel model : models) {
                    objectTypes.add(intValue(model.objectType));
                }
            }
        }
        return objectTypes;
    }

    /**
     * Path of onTooLong2 with no listeners. The server's current state is fetched, stored and
     * acked at once, since nobody has to confirm it first.
     */
    private void getStateAndDiff() {
        mSyncRpc.getState(this.mSyncInfo, new Callback<SyncInfo>() {
            @Override
            public void onSuccess(final SyncInfo data) {
                TraceUtils.infoOnce(
                        "[TAG] Sync task",
                        "[SYNC] tooLong2 getState success no listeners" + " " + data.toString(),
                        "base");
                // Accepted state is acked. State the manager rejects ends the task without an ack,
                // as does a failed getState below.
                boolean updateSyncInfoSucc = updateSyncInfo(data);

                if (updateSyncInfoSucc) {
                    ackDiff(data);
                } else {
                    finish();
                }
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(SyncInfo data, int progress) {

            }
        });
    }

    /**
     * Publishes a raw push model as a debug event outside release mode, typed "/s/" plus the
     * manager's topic. It is used when the data was not dispatched to handlers; any error is
     * printed and swallowed, so debug output cannot break syncing.
     */
    private void notifySyncData(SyncPushModel syncPushModel) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            try {
                JSONObject object = new JSONObject();
                object.put("data", GsonUtil.toJson(syncPushModel));
                object.put("type", new StringBuilder().append("/s/").append(mSyncInfoManager.getSyncTopic()).toString());
                ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                        .setService("service.push_debug")
                        .setEvent(object.toString())
                        .build());
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Common end of every path, reached by finish and directly by the timer. Once the flag is set,
     * later calls return at once, so pollTask is not repeated; the flag is written only after
     * pollTask returns.
     */
    private void taskFinish() {
        if (mFinished) return;

        // poll
        mSyncInfoManager.pollTask();
        // set finished
        mFinished = true;
    }

    /**
     * Saves the package's min create time only for the topic named "sync"; other topics and a null
     * manager skip it.
     */
    private void updateMinCreateTime(SyncPushPackageModel syncPushPackageModel) {
        if (mSyncInfoManager != null && "sync".equals(mSyncInfoManager.getSyncTopic())) {
            // record min create time after sync
            SyncMinCreateTimeManager.getInstance().saveMinCreateTime(syncPushPackageModel);
        }
    }

    /**
     * Lets the manager accept or reject the state, and only on acceptance does this task's
     * mSyncInfo change. An empty tooLong2 tag in the new state is replaced by the current one, so
     * a state built by getNewSyncInfo keeps the tag held before. On rejection the seq is logged
     * and false is returned.
     */
    private boolean updateSyncInfo(SyncInfo syncInfo) {
        if (mSyncInfoManager.updateSyncInfo(syncInfo)) {
            // update success
            // keep the current "mTooLong2Tag" when the new one is empty
            if (TextUtils.isEmpty(syncInfo.mTooLong2Tag) && mSyncInfo != null
                    && !TextUtils.isEmpty(mSyncInfo.mTooLong2Tag)) {
                // update tag
                syncInfo.mTooLong2Tag = mSyncInfo.mTooLong2Tag;
            }
            mSyncInfo = syncInfo;
            return true;
        } else {
            TraceUtils.infoOnce(
                    "[TAG] Sync task",
                    new StringBuilder().append("[SYNC] update syncInfo seq=")
                          .append(syncInfo.mSeq)
                          .toString(), "base");
            return false;
        }
    }

    /**
     * Cancels the pending timer before marking the task finished, so no later tick runs.
     * removeCallbacks targets only this instance's runnable, because each task owns its own
     * mTimerRunnable.
     */
    public void finish() {
        // cancel
        mMainHandler.removeCallbacks(mTimerRunnable);
        // finish
        taskFinish();
    }

    /**
     * Reads the volatile flag, so a value set on another thread is seen.
     */
    public boolean isFinished() {
        return mFinished;
    }

    // get state, then let the listeners ack before acking the diff
    public void onTooLong2(List<SyncEventListener> listeners) {
        // Handles a gap too long for a diff by fetching the server's current state. With
        // listeners, each gets its own SyncAck, and the state is stored and acked only once the
        // merged wrapper reports success; a null or empty list takes the direct path.
        if (listeners == null || listeners.isEmpty()) {
            getStateAndDiff();
        } else {
            // get state first
            final long getStateStartTime = SystemClock.elapsedRealtime();
            mSyncRpc.getState(this.mSyncInfo, new Callback<SyncInfo>() {
                @Override
                public void onSuccess(final SyncInfo data) {
                    long costTime = SystemClock.elapsedRealtime() - getStateStartTime;
                    IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                    monitor.onTrackPoint("base", "1.0.0",
                            "get_state", costTime, true, new MonitorInfo());
                    TraceUtils.infoOnce("[TAG] Sync task",
                            "[SYNC] tooLong2 getState success" + " " + data.toString(), "base");
                    // One wrapper merges the listener acks. Its 60 s timeout is twice
                    // DEFAULT_TIMEOUT.
                    final AckCallbackWrapper mergeAck = new AckCallbackWrapper(null);

                    mergeAck.setTimeout(60000L);
                    mergeAck.addProcessor(new AckCallbackWrapper.AckProcessor() {
                        @Override
                        public boolean onBeforeAckSuccess() {
                            // Runs once the merged acks report success. The fetched state is
                            // stored and acked, or the task ends without an ack and returns false
                            // if the manager refuses it.
                            boolean updateSyncInfoSucc = updateSyncInfo(data);

                            if (updateSyncInfoSucc) {
                                ackDiff(data);
                                return true;
                            }
                            finish();
                            return false;
                        }

                        @Override
                        public void onBeforeAckFailed() {
                            // A listener failure leaves the stored state as it was and ends the
                            // task.
                            TraceUtils.errorOnce(
                                    "[TAG] Sync task",
                                    "[SYNC] tooLong2 fail seq=" + data.mSeq,
                                    "base");
                            finish();
                        }
                    });
                    // dispatch listener
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the subclass executor. It creates one ack per listener,
                            // pairs ack i with listener i, and tags each ack with the listener's
                            // class name to tell them apart.
                            int size = listeners.size();
                            List<SyncAck> acks = mergeAck.createAcks(size);
                            TraceUtils.errorOnce(
                                    "[TAG] Sync task",
                                    "[SYNC] onTooLong2 listeners size=" + size,
                                    "base");
                            for (int i = 0; i < size; i++) {
                                SyncEventListener listener = listeners.get(i);
                                SyncAck ack = acks.get(i);
                                ack.setTag(listener.getClass().getName());
                                listener.onTooLong2(ack);
                            }
                        }
                    });
                }

                // A failed getState is timed for the monitor and ends the task; no listener is
                // called.
                @Override
                public void onException(String code, String reason) {
                    long costTime = SystemClock.elapsedRealtime() - getStateStartTime;
                    MonitorInfo monitorInfo = new MonitorInfo();
                    monitorInfo.errorCode = code;
                    IIMMonitor monitor = IMModule.getInstance().getService(IIMMonitor.class);
                    monitor.onTrackPoint("base", "1.0.0",
                            "get_state", costTime, false, monitorInfo);
                    // get state failed
                    finish();
                }

                @Override
                public void onProgress(SyncInfo data, int progress) {

                }
            });
        }
    }

    // sync down the push data
    public void parseData(final SyncPushModel pushModel, final SyncPushPackageModel syncPushPackageModel,
                          AckCallbackWrapper ackWrapper, int reconnectType) {
        // Groups package entries by handler, casts each to the handler's model type, and
        // dispatches each group with one SyncAck on the executor. If nothing can be dispatched
        // (null package, data or handler map, or no entry left), ackWrapper succeeds directly so
        // attached processors still run. The flag leads to one debug event per call: the detailed
        // one after dispatch, or the raw push model otherwise.
        WKTrace trace = TraceUtils.startTrace("[TAG] Sync task", "base");
        // the push data is only notified on its own when it was not dispatched
        boolean dispatched = false;
        try {
            // dispatch data to handler
            Map<Integer, SyncDataHandler<Object>> handlerMap = getHandlerMap();
            if (syncPushPackageModel == null || syncPushPackageModel.data == null
                    || handlerMap == null) {
                trace.info("[SYNC] parse data or handler null");
                // has received the data, but no one processed
                ackWrapper.success(null);
                return;
            }
            int size = syncPushPackageModel.data.size();
            trace.info(new StringBuilder().append("sync down size=").append(size).toString());
            // entity by handler
            Map<SyncDataHandler<Object>, ParsedEntity> handlerDataMap = new HashMap<SyncDataHandler<Object>, ParsedEntity>();
            for (SyncDataModel syncDataModel : syncPushPackageModel.data) {
                // Entries with null data or an unregistered type are skipped without failing the
                // package.
                if (syncDataModel.data == null) {
                    trace.error("[SYNC] parse data is null");
                    continue;
                }
                int objectType = intValue(syncDataModel.objectType);
                // get handler first
                SyncDataHandler<Object> handler = handlerMap.get(objectType);
                if (handler == null) {
                    trace.error(
                            new StringBuilder().append("[SYNC] parse data handler not exist type=")
                                  .append(objectType)
                                  .toString());
                    continue;
                }
                // cast json to model frist
                try {
                    // The handler picks the model type per object type, so a handler registered
                    // under several types can receive different models.
                    java.lang.reflect.Type modelType = handler.getModelType(objectType);
                    Object dataModel = CastFactory.getCast("p").cast(
                            syncDataModel.data, modelType);
                    // entity first
                    ParsedEntity entity = handlerDataMap.get(handler);
                    // The entity and its ack are created only after a successful cast, for the
                    // first type seen for that handler. Later types for the same handler join its
                    // list and share that ack; a handler whose every entry fails to cast gets no
                    // ack.
                    if (entity == null) {
                        SyncAck ack = ackWrapper.createAck(Integer.toString(objectType));
                        entity = new ParsedEntity(ack);
                        handlerDataMap.put(handler, entity);
                    }
                    // add data
                    if (handler.isPackaged()) {
                        // Packaged handlers get each model wrapped with its object type, others
                        // get the bare model, both in package order.
                        SyncData syncData = new SyncData(objectType, dataModel);
                    entity.addData(syncData);
                } else {
                    entity.addData(dataModel);
                    }
                } catch (Exception e) {
                    trace.error(
                            new StringBuilder().append("[SYNC] parse data err, model not matched type=")
                                  .append(objectType)
                                  .append(" ")
                                  .append(e.getMessage())
                                  .toString());
                    // Only the entry that failed to cast is dropped; the loop goes on with the
                    // rest.
                    alarm(objectType, syncPushPackageModel);
                }
            }

            // Reached when every entry was skipped. Acking success treats the data as received, so
            // the attached processors still run.
            if (handlerDataMap.isEmpty()) {
                trace.error("[SYNC] parse data no handler");
                // has received but no handler
                // so ack success
                ackWrapper.success(null);
                return;
            }

            // dispatch data to handler
            for (Map.Entry<SyncDataHandler<Object>, ParsedEntity> entry : handlerDataMap.entrySet()) {
                final SyncDataHandler<Object> handler = entry.getKey();
                final ParsedEntity val = entry.getValue();
                // Each handler runs on the executor, so parseData returns before the handlers
                // finish. ackWrapper is not completed here; the outcome arrives through the
                // SyncAcks handed over.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        TraceUtils.infoOnce(
                                "[TAG] Sync task",
                                new StringBuilder().append("[SYNC] dispatch handler ")
                                      .append(handler.getTypeFilter().getObjectTypes().toString())
                                      .toString(), "base");
                        // The push's reconnect type is passed on through the ack; the diff path
                        // passes 0.
                        if (val.mAck != null) {
                            val.mAck.setReconnectType(reconnectType);
                        }
                        handler.onReceived(val.mDataList, val.mAck);
                    }
                });
            }
            // sync down data notify for debug
            notifySyncData(pushModel, syncPushPackageModel, handlerDataMap);
            // Set only after the detailed event is sent, so the finally block sends the raw push
            // model only when dispatch did not happen or threw.
            dispatched = true;
        } finally {
            // Ends the trace on every path, including the early returns.
            TraceUtils.endTrace(trace);
            if (!dispatched) {
                // notify this push data
                notifySyncData(pushModel);
            }
        }
    }

    /**
     * Checks one pushed package against the stored SyncInfo and attaches to ackWrapper the
     * processor that completes the chosen case. The cases are tested in order: missing package,
     * all-zero package, timestamp-only refresh, already-stored seqs, a gap, and the normal range.
     * Cases that call parseData set the flag, so the raw push is not also sent as a debug event
     * here.
     */
    public void process(final SyncPushModel syncPushModel, AckCallbackWrapper ackWrapper) {
        WKTrace trace = TraceUtils.startTrace("[TAG] Sync task", "base");
        // handle push model
        boolean get = false;
        try {
            if (syncPushModel == null || syncPushModel.syncPushPackage == null) {
                trace.error("[SYNC] sync pkg model is null");
                // endProcessor ends the task when the failure is reported.
                ackWrapper.addProcessor(endProcessor);
                // has received the data, but no one processed
                ackWrapper.failed("model is null");
                return;
            }

            // push model exist
            SyncPushPackageModel syncPushPackageModel = syncPushModel.syncPushPackage;

            SyncExtensionModel syncExtensionModel = syncPushModel.syncExtension;
            // A missing extension gives reconnect type 0.
            int reconnectType =
                    syncExtensionModel == null ? 0 : intValue(syncExtensionModel.reconnectType);
            // next is the first seq not yet stored: mSeq=10 gives 11.
            long next = mSyncInfo.mSeq + 1;
            long start = longValue(syncPushPackageModel.startSeq);
            long end = longValue(syncPushPackageModel.endSeq);

            // A package with zero seqs and zero pts does not advance state. Its data is
            // dispatched, endProcessor ends the task, and mSyncInfo stays unchanged.
            if (start == 0 && end == 0 && longValue(syncPushPackageModel.maxPts) == 0
                    && longValue(syncPushPackageModel.maxHighPts) == 0) {
                // push special
                trace.info("[SYNC] normal start=end=maxPts:0");
                // addProcessor
                ackWrapper.addProcessor(endProcessor);
                // The processor is attached before parsing because parseData may succeed the
                // wrapper immediately when nothing is dispatched.
                parseData(syncPushModel, syncPushPackageModel, ackWrapper, reconnectType);
                get = true;
            } else if (start == mSyncInfo.mSeq && end == mSyncInfo.mSeq
                    && longValue(syncPushPackageModel.maxPts) == mSyncInfo.mPts
                    && longValue(syncPushPackageModel.maxHighPts) == mSyncInfo.mHighPts
                    && longValue(syncPushPackageModel.timestamp) > mSyncInfo.mTimestamp) {
                // update timestamp
                trace.info(new StringBuilder().append("[SYNC] timestamp update start=end:")
                        .append(start).append(" cur timestamp:")
                        .append(mSyncInfo.mTimestamp).append(" new timestamp:")
                        .append(syncPushPackageModel.timestamp).toString());

                // update sync info
                ackWrapper.addProcessor(new AckCallbackWrapper.AckProcessor() {

                    @Override
                    public boolean onBeforeAckSuccess() {
                        // Reached when the package repeats the stored seq and pts exactly but
                        // carries a newer timestamp, e.g. mSeq=10, start=end=10, same pts, later
                        // timestamp. Nothing is parsed, only the new timestamp is stored, and the
                        // ack succeeds at once.
                        SyncInfo newSyncInfo = getNewSyncInfo(syncPushPackageModel);
                        boolean result = updateSyncInfo(newSyncInfo);

                        // record min create time after sync
                        updateMinCreateTime(syncPushPackageModel);
                        // Ends the task whether or not the manager accepted the state; the result
                        // returned goes back to the wrapper.
                        finish();
                        return result;
                    }

                    @Override
                    public void onBeforeAckFailed() {
                        // if sync info ack failed finish directly
                        finish();
                    }
                });
                // success
                ackWrapper.success(null);
            } else {
                // Everything up to end is already stored: mSeq=10, start=5, end=8 gives next=11 >
                // 8. This is tested before the gap check, so such a package never counts as out of
                // sync.
                if (next > end) {
                    long maxPts = longValue(syncPushPackageModel.maxPts);
                    long maxHighPts = longValue(syncPushPackageModel.maxHighPts);
                    // If local pts are at least the package maxima, the push is a duplicate and is
                    // acked without parsing. Otherwise the seqs agree but the pts lag, so the push
                    // is rejected and a diff is fetched from the current state.
                    if (mSyncInfo.mPts >= maxPts && mSyncInfo.mHighPts >= maxHighPts) {
                        trace.error(
                                new StringBuilder().append("[SYNC] normal next:")
                                      .append(next)
                                      .append(" > end:")
                                      .append(end)
                                      .toString());

                        // record min create time after sync
                        updateMinCreateTime(syncPushPackageModel);
                        // not updated, but acked
                        ackWrapper.addProcessor(endProcessor);
                        ackWrapper.success(null);
                    } else {
                        trace.error(new StringBuilder().append("[SYNC] normal next:").append(next)
                                .append(" > end:").append(end).append(", but pts ")
                                .append(mSyncInfo.mPts).append("<").append(maxPts)
                                .append(" or highPts ").append(mSyncInfo.mHighPts).append("<")
                                .append(maxHighPts).toString());
                        // seq&pts not match
                        ackWrapper.failed("seq & pts not match");
                        // get diff
                        getDifference(mSyncInfo);
                    }
                } else if (next < start) {
                    // next < start, e.g. mSeq=10 and start=14: seqs 11 to 13 are missing, so the
                    // push is rejected and the range is fetched through getDifference.
                    trace.error(new StringBuilder().append("[SYNC] normal seq out of sync. next:")
                            .append(next).append(" start:").append(start).append(" end:")
                            .append(end).toString());
                    // seq out of sync
                    ackWrapper.failed("seq out of sync");
                    // get diff
                    getDifference(mSyncInfo);
                } else if (start > end) {
                    trace.error(new StringBuilder().append("[SYNC] normal start:").append(start)
                            .append(" > end:").append(end).toString());
                    ackWrapper.failed("startSeq large than endSeq");
                } else {
                    // Normal case, start <= next <= end: the package covers the next seq and may
                    // overlap stored ones. For example, mSeq=10, start=9, end=12 is accepted and
                    // stores seq 12 once the handlers ack.
                    trace.info(new StringBuilder().append("[SYNC] normal next=start:")
                            .append(start).append(" end:").append(end).toString());

                    ackWrapper.addProcessor(new AckCallbackWrapper.AckProcessor() {
                        @Override
                        public boolean onBeforeAckSuccess() {
                            // Stores the package's end state on success, then ends the task either
                            // way.
                            SyncInfo newSyncInfo = getNewSyncInfo(syncPushPackageModel);
                            boolean result = updateSyncInfo(newSyncInfo);

                            // record min create time after sync
                            updateMinCreateTime(syncPushPackageModel);

                            finish();
                            return result;
                        }

                        @Override
                        public void onBeforeAckFailed() {
                            // if sync info ack failed finish directly
                            finish();
                        }
                    });
                    // Parsed only after the processor is attached, so a package that dispatches
                    // nothing and acks at once still runs it.
                    parseData(syncPushModel, syncPushPackageModel, ackWrapper, reconnectType);
                    get = true;
                }
            }
        } finally {
            // Ends the trace, then sends the raw push only when no case handed it to parseData,
            // which does its own notifying.
            TraceUtils.endTrace(trace);
            if (!get) {
                // notify this push data
                notifySyncData(syncPushModel);
            }
        }
    }

    /**
     * Non-positive values are ignored and the previous timeout is kept; only a timer started
     * afterwards is affected.
     */
    public void setTimeout(int timeout) {
        if (timeout > 0) {
            mTimeout = timeout;
        }
    }

    // start sync task timer
    public void startTimer() {
        // Posts this task's timer on the main looper; if finish has not run within mTimeout ms,
        // taskFinish ends the task. Each call posts another callback, and finish removes all of
        // them.
        mMainHandler.postDelayed(mTimerRunnable, mTimeout);
    }

    // get executor for dispatch listeners
    public abstract Executor getExecutor();

    // get handler map
    public abstract Map<Integer, SyncDataHandler<Object>> getHandlerMap();

    // runnable for timer finish
    public Runnable mTimerRunnable = new Runnable() {
        // The tick ends the task without removing callbacks, since the tick itself was the pending
        // post.
        @Override
        public void run() {
            taskFinish();
        }
    };

    // ack processor that finishes the task
    public AckCallbackWrapper.AckProcessor endProcessor = new AckCallbackWrapper.AckProcessor() {
        // Shared processor for cases that end the task without changing state: it finishes on
        // either outcome and reports success.
        @Override
        public boolean onBeforeAckSuccess() {
            finish();
            return true;
        }

        @Override
        public void onBeforeAckFailed() {
            finish();
        }
    };

    /**
     * Per-handler bundle of one SyncAck and the models gathered for it, in package order.
     */
    public static class ParsedEntity {
        public SyncAck       mAck;

        public List<Object> mDataList = new ArrayList<Object>();

        public ParsedEntity(SyncAck ack) {
            mAck = ack;
        }

        public void addData(Object data) {
            mDataList.add(data);
        }
    }

    /**
     * Entry for a gap that can be fetched as a diff: it starts the getDifference loop from the
     * current state.
     */
    public void tooLong() {
        getDifference(mSyncInfo);
    }

    /**
     * Debug event for dispatched data, sent outside release mode. The package JSON's data field is
     * replaced by per-handler entries, each holding the ack tag under objectType and the parsed
     * list. The push model's extra type and extension are added when present, and errors are
     * printed and swallowed.
     */
    private void notifySyncData(SyncPushModel pushModel, SyncPushPackageModel syncPushPackageModel, Map<SyncDataHandler<Object>, ParsedEntity> handlerDataMap) {
        try {
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                JsonParser jp = new JsonParser();
                List<JsonObject> dataList = new CopyOnWriteArrayList<JsonObject>();
                for (ParsedEntity entity : handlerDataMap.values()) {
                    String objectType = entity.mAck.getTag();
                    JsonObject object = new JsonObject();
                    object.addProperty("objectType", objectType);
                    object.add("data", jp.parse(GsonUtil.toJson(entity.mDataList)));
                    dataList.add(object);
                }

                JsonObject object = new JsonObject();
                JsonObject sPPMObject = jp.parse(GsonUtil.toJson(syncPushPackageModel))
                        .getAsJsonObject();
                sPPMObject.add("data", jp.parse(GsonUtil.toJson(dataList)));

                JsonObject sPMObject = new JsonObject();
                sPMObject.add("syncPushPackageModel", sPPMObject);
                if (pushModel != null ) {
                    sPMObject.add("syncExtraType", jp.parse(GsonUtil.toJson(pushModel.syncExtraType)));
                    sPMObject.add("syncExtension", jp.parse(GsonUtil.toJson(pushModel.syncExtension)));
                }
                // The assembled push object goes in as a JSON string, not as a nested object.
                object.addProperty("data", GsonUtil.toJson(sPMObject));
                object.addProperty("type", new StringBuilder().append("/s/")
                        .append(mSyncInfoManager.getSyncTopic()).toString());
                // The raw object type list from getObjectTypes is attached, so types that were
                // skipped or failed to cast still show up.
                object.addProperty("objectTypes", GsonUtil.toJson(getObjectTypes(syncPushPackageModel)));
                ServiceHub.getNotifyService().notifyEvent(
                        new NotifyData.Builder().setService("service.push_debug")
                                .setEvent(object.toString()).build());
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
