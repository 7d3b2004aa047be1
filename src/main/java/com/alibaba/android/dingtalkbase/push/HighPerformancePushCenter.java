/*
 * Keeps a process-wide map from push topic ids to their data handlers and passes each incoming
 * payload to every handler of its topic. subscribe, unsubscribe, clearTopics and reSubscribe post
 * their work to the UI thread. They tell HighPerformanceTopicStateManager when a topic gets its
 * first handler, loses its last one, or must be subscribed again. init should run before anything
 * else: it creates the receiver handler and adds a network listener that resubscribes every
 * current topic on connect and, unless a config flag turns it off, cancels pending tasks on
 * disconnect. notifyHandlers, called by the receiver for each message, converts the bytes for each
 * handler and reports how long each handler took.
 */
package com.alibaba.android.dingtalkbase.push;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HighPerformancePushCenter {
    /**
     * Each method first asks AndroidInstantRuntime.support with its own id; when that returns true
     * the call and its arguments go to this object and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Writes happen only inside runnables posted to the UI thread, but notifyHandlers and
     * containTopic read without posting, so the map is concurrent. Every list put here is a
     * CopyOnWriteArrayList, so a handler added or removed during dispatch does not break iteration
     * in notifyHandlers.
     */
    private static Map<String, List<HighPerformancePushDataHandler>> topicHandlers;

    static {
        topicHandlers = new ConcurrentHashMap();
    }

    /**
     * Package-level entry used by clearTopics and by the disconnect listener; the handler map is
     * left as it is.
     */
    static void cancelTasks() {
        if (!(AndroidInstantRuntime.support($ipChange, "41351"))) {
            cancelDelayAndPingTasks();
            return;
        }
        $ipChange.ipc$dispatch("41351", new Object[0]);
    }

    private static void cancelDelayAndPingTasks() {
        if (!(AndroidInstantRuntime.support($ipChange, "41351"))) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("cancelDelayAndPingTasks"));
            // Only the state manager's pending work is dropped; topics stay registered, so a later
            // reSubscribe still sees them.
            HighPerformanceTopicStateManager.getInstance().clearAllTasks();
            return;
        }
        $ipChange.ipc$dispatch("41351", new Object[0]);
    }

    /**
     * Empties the registry before cancelling tasks, and unsubscribeTopic is not called per topic,
     * so the state manager learns only through clearAllTasks.
     */
    public static void clearTopics() {
        if (!(AndroidInstantRuntime.support($ipChange, "41360"))) {
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override  // java.lang.Runnable
                public void run() {
                    if (!(AndroidInstantRuntime.support($ipChange, "41329"))) {
                        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("clearTopics"));
                        HighPerformancePushCenter.topicHandlers.clear();
                        HighPerformancePushCenter.cancelTasks();
                        return;
                    }
                    $ipChange.ipc$dispatch("41329", new Object[]{this});
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("41360", new Object[0]);
    }

    public static boolean containTopic(String topicId) {
        // Reads the map without going through the UI thread, so a subscribe or unsubscribe whose
        // runnable has not run yet is not reflected; a null topicId throws, because
        // ConcurrentHashMap rejects null keys.
        return AndroidInstantRuntime.support($ipChange, "41366") ? ((Boolean) $ipChange.ipc$dispatch("41366", new Object[]{topicId})).booleanValue() : HighPerformancePushCenter.topicHandlers.containsKey(topicId);
    }

    private static void reportDataHandle(String topicId, String bizId, int cost, String handlerClassName) {
        if (AndroidInstantRuntime.support($ipChange, "41380")) {
            $ipChange.ipc$dispatch("41380", new Object[]{topicId, bizId, cost, handlerClassName});
            return;
        }

        // One monitor event per handled message: module hp_push, point data_handle, dimensions
        // topicId, bizId and handler class name, and a single cost measure in milliseconds.
        MonitorTarget target = new MonitorTarget();
        target.setModule("hp_push");
        target.setPoint("data_handle");
        HashMap<String, String> dimensions = new HashMap<>(8);
        dimensions.put("topicId", topicId);
        dimensions.put("bizId", bizId);
        dimensions.put("handlerClassName", handlerClassName);
        DimensionSet dimensionSet = DimensionSet.create(dimensions);
        HashMap<String, Double> measures = new HashMap<>(4);
        measures.put("cost", ((double)cost));
        target.setMeasureSet(MeasureSet.create(measures));
        target.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(target);
    }

    static void notifyHandlers(String topicId, String msgId, String bizId, byte[] content) {
        if (AndroidInstantRuntime.support($ipChange, "41393")) {
            $ipChange.ipc$dispatch("41393", new Object[]{topicId, msgId, bizId, content});
            return;
        }

        // Rejecting null or empty ids here also keeps the map lookup from throwing, since
        // ConcurrentHashMap.get(null) throws.
        if(TextUtils.isEmpty(topicId)) {
            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg("notifyHandlers error, hpTopicId is null"));
            return;
        }

        List handlers = HighPerformancePushCenter.topicHandlers.get(topicId);
        if(handlers == null || handlers.isEmpty()) {
            TraceUtilsV2.pushError(HPConstants.TAG,
                    HPPushTraceUtils.getMsg("notifyHandlers error, hpTopicId is not exist"));
            return;
        }

        // Handlers run one after another on the caller's thread; an exception from one stops the
        // loop, so the handlers after it do not get this message.
        Iterator iterator = handlers.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                return;
            }
            else {
                HighPerformancePushDataHandler handler = (HighPerformancePushDataHandler)iterator
                        .next();
                // A null entry is only logged and the loop moves on to the next handler.
                if(handler == null) {
                    TraceUtilsV2.pushError(HPConstants.TAG,
                            HPPushTraceUtils.getMsg("notifyHandlers error, handle is null"));
                }
                else {
                    // The log prefix and start time are built fresh for each handler; content is
                    // decoded with the platform default charset (UTF-8 on Android) for both the
                    // String and the JSON paths.
                    String logPrefix = StringUtils
                            .getAppendString(new String[]{"handler topicId:", topicId, "msgId:", msgId, ", bizId:", bizId});
                    // The clock starts before conversion, so cost covers JSON parsing plus handle:
                    // 3 ms to parse and 5 ms in handle reports cost 8.
                    long startTime = SystemClock.elapsedRealtime();
                    // No cast type: raw bytes; String: decoded text; otherwise parsed from JSON
                    Object data = handler.getCastType() == null ? content : (handler.getCastType() == String.class ? new String(content) :
                                GsonUtil.parse(new String(content), handler.getCastType()));
                    // data is null only when the JSON parse yields null, or when content is null
                    // and the handler wants raw bytes; that handler then gets onException with
                    // code "1000" and is neither timed nor reported.
                    if(data == null) {
                        TraceUtilsV2.pushError(HPConstants.TAG,
                                HPPushTraceUtils.getMsg(logPrefix + ", notifyHandlers error, jsonObj is null"));
                        handler.onException(topicId, "1000", "parse err");
                    }
                    else {
                        handler.handle(topicId, bizId, data);
                        // elapsedRealtime differences are longs in milliseconds, narrowed to int
                        // for the report.
                        int cost = (int)(SystemClock.elapsedRealtime() - startTime);
                        HighPerformancePushCenter.reportDataHandle(topicId, bizId, cost, handler.getClass().getSimpleName());
                        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(logPrefix + ",cost:" + cost));
                    }
                }
            }
        }
    }

    /**
     * Used by the connect listener. It is posted to the UI thread, so it reads the map only after
     * any subscribe or unsubscribe posted before it.
     */
    static void reSubscribe() {
        if (!(AndroidInstantRuntime.support($ipChange, "41408"))) {
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override  // java.lang.Runnable
                public void run() {
                    if (!(AndroidInstantRuntime.support($ipChange, "41310"))) {
                        // With no topics registered it logs and does nothing, so a connect with
                        // nothing subscribed sends no work to the state manager.
                        if (HighPerformancePushCenter.topicHandlers == null || (HighPerformancePushCenter.topicHandlers
                                .isEmpty())) {
                            TraceUtilsV2.pushInfo(HPConstants.TAG,
                                    HPPushTraceUtils.getMsg("topics is null, no need reSubscribe"));
                            return;
                        }

                        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("reSubscribe"));
                        // The key set passed on is ConcurrentHashMap's live view of the map's
                        // keys.
                        HighPerformanceTopicStateManager.getInstance().resubscribeTopics(HighPerformancePushCenter.topicHandlers
                                .keySet());
                        return;
                    }
                    $ipChange.ipc$dispatch("41310", new Object[]{this});
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("41408", new Object[0]);
    }

    public static void init() {
        if (!(AndroidInstantRuntime.support($ipChange, "41376"))) {
            // The receiver is constructed without keeping a reference; its constructor passes
            // "biz/power_push" and the list model class to ReceiverMessageHandler.
            new HighPerformancePushReceiverHandler();
            LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override  // com.selrovel.protocol.android.NetworkListener$NetworkListenerAdapter
                public void onConnected() {
                    if (!(AndroidInstantRuntime.support($ipChange, "41232"))) {
                        super.onConnected();
                        HighPerformancePushCenter.reSubscribe();
                        return;
                    }
                    $ipChange.ipc$dispatch("41232", new Object[]{this});
                }

                @Override  // com.selrovel.protocol.android.NetworkListener$NetworkListenerAdapter
                public void onDisconnected(Exception exception) {
                    if (!(AndroidInstantRuntime.support($ipChange, "41242"))) {
                        super.onDisconnected(exception);
                        // The flag is read from AguaEntry on every disconnect, default true, so
                        // tasks are cancelled unless config sets it to false.
                        if(AguaEntry.getInstance()
                                .getDictValue(HPConstants.NAMESPACE_HP_PUSH, HPConstants.KEY_DISCONNECT_CANCEL_DELAY_TASK, Boolean.valueOf(true)).booleanValue()) {
                            HighPerformancePushCenter.cancelTasks();
                            return;
                        }
                        return;
                    }
                    $ipChange.ipc$dispatch("41242", new Object[]{this, exception});
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("41376", new Object[0]);
    }

    /**
     * topicId must be non-null, because the map lookup in the posted runnable would throw on a
     * null key; unlike unsubscribe, no null check is made here.
     */
    public static void subscribe(String topicId, HighPerformancePushDataHandler handler) {
        if (AndroidInstantRuntime.support($ipChange, "41420")) {
            $ipChange.ipc$dispatch("41420", new Object[]{topicId, handler});
            return;
        }


        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (!(AndroidInstantRuntime.support($ipChange, "41257"))) {

                    // A topic that is already registered is not subscribed again with the state
                    // manager; the handler is only appended, and only if no equal handler is
                    // already in the list.
                    if (HighPerformancePushCenter.topicHandlers.containsKey(topicId)) {
                        List handlers = HighPerformancePushCenter.topicHandlers.get(topicId);
                        // An entry that exists but holds no handlers is logged as an error, and
                        // the topic is subscribed again with the state manager.
                        if (CollectionUtil.isEmpty(handlers)) {
                            TraceUtilsV2.pushError(HPConstants.TAG,
                                    HPPushTraceUtils.getMsg("subscribe error, hpTopicId:" + topicId + ", handlers null or empty. handlers:" + handlers));
                            List<HighPerformancePushDataHandler> newHandlers = new CopyOnWriteArrayList<>();

                            HighPerformanceTopicStateManager.getInstance().subscribeTopic(topicId);
                            handlers = newHandlers;
                        }

                        if (!handlers.contains(handler)) {
                            handlers.add(handler);
                            TraceUtilsV2.pushInfo(HPConstants.TAG,
                                    HPPushTraceUtils.getMsg("subscribe, hpTopicId:" + topicId + " has registered, h size:" + handlers.size()));
                        } else {
                            TraceUtilsV2.pushError(HPConstants.TAG,
                                    HPPushTraceUtils.getMsg("subscribe hpTopicId:" + topicId + ", handler already exist, h size:" + handlers.size()));
                        }

                        return;
                    }

                    // First handler for a topic: the list goes into the map before subscribeTopic
                    // is called, so dispatch can find the topic as soon as the state manager acts
                    // on it.
                    List<HighPerformancePushDataHandler> handlers = new CopyOnWriteArrayList<>();
                    handlers.add(handler);
                    HighPerformancePushCenter.topicHandlers.put(topicId, handlers);
                    TraceUtilsV2.pushInfo(HPConstants.TAG,
                            HPPushTraceUtils.getMsg("subscribe, register hpTopicId:" + topicId + " , add handler"));
                    HighPerformanceTopicStateManager.getInstance().subscribeTopic(topicId);

                    return;
                }

                $ipChange.ipc$dispatch("41257", new Object[]{this});
            }
        });
    }

    /**
     * Removing handlers one by one keeps the topic alive until the last one goes: with handlers A
     * and B, removing A leaves size 1, and removing B removes the map entry and calls
     * unsubscribeTopic.
     */
    public static void unsubscribe(String topicId, HighPerformancePushDataHandler handler) {
        if (AndroidInstantRuntime.support($ipChange, "41429")) {
            $ipChange.ipc$dispatch("41429", new Object[]{topicId, handler});
            return;
        }

        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (!(AndroidInstantRuntime.support($ipChange, "41282"))) {
                    if (TextUtils.isEmpty(topicId) || (handler == null)) {
                        TraceUtilsV2.pushError(HPConstants.TAG,
                                HPPushTraceUtils.getMsg("unsubscribe error, hpTopicId:" + topicId + ", handler:" + String.valueOf(handler)));
                        return;
                    }

                    if (HighPerformancePushCenter.topicHandlers.containsKey(topicId)) {
                        List handlers = HighPerformancePushCenter.topicHandlers.get(topicId);
                        if (handlers != null) {
                            // Removal uses equals; removing a handler that is not in the list
                            // leaves the size unchanged, but the empty-list check below still
                            // runs.
                            handlers.remove(handler);
                            TraceUtilsV2.pushInfo(HPConstants.TAG,
                                    HPPushTraceUtils.getMsg("unsubscribe, hpTopicId:" + topicId + ", handlers size:" + handlers.size()));
                            if (handlers.isEmpty()) {
                                HighPerformancePushCenter.topicHandlers.remove(topicId);
                                TraceUtilsV2.pushInfo(HPConstants.TAG,
                                        HPPushTraceUtils.getMsg("unsubscribe, hpTopicId:" + topicId + " handlers empty, unregister"));
                                HighPerformanceTopicStateManager.getInstance().unsubscribeTopic(topicId);
                            }
                        }
                    } else {
                        TraceUtilsV2.pushError(HPConstants.TAG,
                                HPPushTraceUtils.getMsg("unsubscribe error, hpTopicId " + topicId + " not subscribe"));
                    }

                    return;
                }

                $ipChange.ipc$dispatch("41282", new Object[]{this});
            }
        });
    }
}
