/*
 * Retries subscriptions that failed in the normal queue, on a repeating timer, until each one
 * succeeds or is cancelled. Topics wait in delayTaskMap, keyed by topic. Adding a topic re-arms
 * delayRunnable for one delay interval, and each firing sends a subscribe for every waiting item
 * and re-arms itself, stopping only when the map is empty. A success removes the item and starts
 * keep-alive through the injected heartbeat service, while cancel calls flag and remove items so
 * late callbacks are ignored. Every map change is made inside a runnable posted to the UI thread.
 */
package com.alibaba.android.dingtalkbase.push;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.push.model.PowerPushLwpResult;
import com.alibaba.android.dingtalkbase.push.service.IDLPowerPushService;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理注册失败任务的类
 */
public class SubscribeDelayHandler {

    /**
     * Holds one item per topic. An item leaves only on a successful subscribe or a cancel, so a
     * topic that keeps failing is retried on every round.
     */
    private Map<String, TopicDelayItem> delayTaskMap = new ConcurrentHashMap<>();

    private HeartBeatService heartBeatService;

    /**
     * A single shared runnable, so removeRunnable can target the pending post before each
     * reschedule.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            runDelayTasks();
        }
    };

    public SubscribeDelayHandler(HeartBeatService heartBeatService) {
        this.heartBeatService = heartBeatService;
    }

    /**
     * 添加延迟订阅任务，保证同一topic不重复添加任务
     */
    public void addDelayTask(final String topic) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A topic already waiting keeps its existing item and timer, and the duplicate
                    // add is dropped.
                    if (delayTaskMap.containsKey(topic)) {
                        TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(""));
                        return;
                    }
                    delayTaskMap.put(topic, new TopicDelayItem(topic));
                    // Re-arming restarts the wait. With interval T, if topic A is added at time 0
                    // and topic B at 0.8T, both are first tried at 1.8T, not A at T.
                    ThreadManager.removeRunnable(delayRunnable);
                    ThreadManager.postDelayed(3, delayRunnable, getDelayInterval());
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("add delay Subscribe error:" + e.getMessage()));
                    AssertUtil.fail(e);
                }
            }
        });
    }

    /**
     * 取消指定topic的延迟订阅任务
     */
    public void cancelDelaySubscribeTask(final String topic) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing the item and setting its flag together covers both cases: later
                    // rounds skip it, and a success callback already in flight sees the flag and
                    // does not start keep-alive.
                    TopicDelayItem item = delayTaskMap.remove(topic);
                    if (item != null) {
                        item.cancel = true;
                    }
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("cancel delay " + topic + " task"));
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("cancel delay " + topic + " task error:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * 取消所有任务，停止延迟任务的执行
     */
    public void cancelDelayTasks() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (TopicDelayItem item : delayTaskMap.values()) {
                        item.cancel = true;
                    }
                    delayTaskMap.clear();
                    // Stops the pending timer as well; with an empty map, runDelayTasks would in
                    // any case stop at its next firing.
                    ThreadManager.removeRunnable(delayRunnable);
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("cancel all delay tasks"));
                }  catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("cancel all delay tasks error:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * 执行队列中的所有延迟任务
     */
    private void runDelayTasks() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Not reposting here is what ends the repeating cycle; addDelayTask starts it
                    // again.
                    if (delayTaskMap.isEmpty()) {
                        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("delay task finish, stop delay task"));
                        return;
                    }
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("execute delay tasks"));
                    // Requests are only sent here and results arrive later, so items stay in the
                    // map and are sent again next round if still present.
                    for (TopicDelayItem item : delayTaskMap.values()) {
                        subscribeDelayItem(item);
                    }
                    ThreadManager.removeRunnable(delayRunnable);
                    // Re-arms for the next round while any topic is still waiting.
                    ThreadManager.postDelayed(3, delayRunnable, getDelayInterval());
                }  catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("run delay Subscribe error:" + e.getMessage()));
                    AssertUtil.fail(e);
                }
            }
        });
    }

    /**
     * 订阅任务间隔
     */
    private int getDelayInterval() {
        // Read each time the timer is armed, with the last argument as the fallback default.
        return AguaEntry.getInstance().getDictValue(HPConstants.NAMESPACE_HP_PUSH, HPConstants.KEY_DELAY_INTERVAL, HPConstants.DEFAULT_DELAY_SUBSCRIBE_INTERVAL).intValue();
    }

    /**
     * 订阅延迟中的topic
     */
    private void subscribeDelayItem(final TopicDelayItem delayItem) {
        if (delayItem == null) {
            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(delayItem, " delay subscribe task, item null"));
            return;
        }
        if (delayItem.cancel) {
            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(delayItem, " delay subscribe task, topic " + delayItem.topic + " cancel"));
            return;
        }
        // A topic HighPerformancePushCenter no longer holds is not subscribed. Its item stays in
        // the map, so it is checked again each round.
        if (!HighPerformancePushCenter.containTopic(delayItem.topic)) {
            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(delayItem, " delay subscribe task, topic " + delayItem.topic + " not exist"));
            return;
        }
        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(delayItem, " run delay subscribe task, topic:" + delayItem.topic));

        final String topic = delayItem.topic;
        ServiceFactory.get(IDLPowerPushService.class).subTopic(topic, new RequestCallback<PowerPushLwpResult>() {
            @Override
            public void onLoadSuccess(PowerPushLwpResult result) {
                // A null or non-200 result leaves the item in the map, so the next round retries
                // it.
                if (result == null) {
                    return;
                }
                if (result.code == 200) {
                    // A missing heartbeatCycle falls back to the default interval for keep-alive.
                    final long interval = result.heartbeatCycle == null ? HPConstants.DEFAULT_HEART_BEAT_INTERVAL : result.heartbeatCycle;
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(
                            StringUtils.getAppendString(
                                    "topic:", topic, " delay subscribe request", " success; heartbeat ",
                                    result.heartbeatCycle == null ? "null, use default" : result.heartbeatCycle.toString())));

                    // The map check and keep-alive start run on the UI thread, like every other
                    // map change.
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Identity check: if the topic was cancelled and then added again,
                                // the map holds a newer item, and this stale success must not
                                // remove it.
                                if (delayItem.cancel || delayTaskMap.get(topic) != delayItem) {
                                    return;
                                }
                                delayTaskMap.remove(topic);
                                heartBeatService.startKeepAlive(topic, interval);
                            } catch (Throwable e) {
                                TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("run delay Subscribe error:" + e.getMessage()));
                                AssertUtil.fail(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onException(String code, String reason, Throwable e) {
                // A failure is only logged; the item stays for the next round.
                TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(
                        StringUtils.getAppendString(
                                "topic:", topic, " delay subscribe request",
                                " failed; code:", code, ", reason", reason)));
            }
        });
    }
}
