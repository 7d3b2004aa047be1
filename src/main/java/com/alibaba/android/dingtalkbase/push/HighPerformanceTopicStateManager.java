/*
 * Serialises subscribe and unsubscribe requests for push topics through one FIFO queue, so only
 * one request is in flight at a time. subscribeTopic and unsubscribeTopic first cancel any queued
 * item for the same topic, then enqueue a new item, then start the loop if the processing flag is
 * off. processNextTopic hands the head item to doSubscribe or doUnsubscribe, whose request
 * callbacks call processNextTopic again until the queue drains and the flag is cleared. A
 * successful subscribe starts keep-alive on the heartbeat manager, and a subscribe that fails
 * three times goes to the delay handler, which shares that manager.
 */
package com.alibaba.android.dingtalkbase.push;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.push.model.PowerPushLwpResult;
import com.alibaba.android.dingtalkbase.push.service.HPRequestCallback;
import com.alibaba.android.dingtalkbase.push.service.IDLPowerPushService;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理topic的subscribe和unsubscribe任务，主要保证一次操作一个topic，以及处理任务时相互取消
 * TopicStateItem.type: 1 表示订阅, 0 表示退订
 */
public class HighPerformanceTopicStateManager {

    /**
     * Pending work in arrival order. The head item stays here while its request runs and leaves
     * only on success, on giving up, or through cancelTopicItems, so a failed head is retried on
     * the next pass.
     */
    private LinkedBlockingQueue<TopicStateItem> topicQueue = new LinkedBlockingQueue<>();
    /**
     * Passed into subscribeDelayHandler as well, so topics subscribed by the normal path and by
     * the delayed path keep alive through this one manager.
     */
    private HeartBeatAliveManager heartBeatManager = new HeartBeatAliveManager();
    private SubscribeDelayHandler subscribeDelayHandler = new SubscribeDelayHandler(heartBeatManager);
    /**
     * Set when a caller starts the loop and cleared only when processNextTopic finds the queue
     * empty. While it is set, a new item is just queued instead of starting a second loop beside
     * the request in flight.
     */
    private boolean processing = false;

    /**
     * Creates the single instance when getInstance first touches this holder; the private
     * constructor keeps other instances from being made.
     */
    private static class SingletonHolder {
        static HighPerformanceTopicStateManager instance = new HighPerformanceTopicStateManager();
    }

    public static HighPerformanceTopicStateManager getInstance() {
        return SingletonHolder.instance;
    }

    private HighPerformanceTopicStateManager() {}

    /**
     * 订阅topic
     */
    /*package*/void subscribeTopic(String topic) {
        TopicStateItem item = new TopicStateItem(1, topic);
        // Dropping queued items for this topic first keeps only the newest request per topic. For
        // example, a subscribe followed by an unsubscribe of the same topic before the loop
        // reaches it leaves only the unsubscribe. An item whose request is already running is
        // flagged, so its callback just moves on.
        cancelTopicItems(item.topic);
        topicQueue.offer(item);
        // Starts the loop only when idle; otherwise the running loop reaches this item after the
        // ones ahead of it.
        if (processing == false) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("process flag false, doProcessTopic-subscribe"));
            processing = true;
            processNextTopic();
        }
    }

    /**
     * 停止所有保活任务，并取消所有延迟订阅任务
     */
    /*package*/void clearAllTasks() {
        // The queue is left untouched, so queued subscribe or unsubscribe items still run after
        // this.
        heartBeatManager.clearPingTask();
        subscribeDelayHandler.cancelDelayTasks();
    }

    /**
     * 停止所有保活和延迟订阅任务，然后重新订阅给定的topic
     */
    /*package*/void resubscribeTopics(Set<String> topics) {
        // Keep-alive and delayed retries are dropped first, so each topic then goes through a
        // fresh subscribe, which restarts its keep-alive on success.
        heartBeatManager.clearPingTask();
        subscribeDelayHandler.cancelDelayTasks();

        // subscribe all old topics
        for (String topic : topics) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("reSubscribe topic" + topic));
            cancelTopicItems(topic);
            subscribeTopic(topic);
        }
    }

    /**
     * 执行下一条subscribe或者Unsubscribe任务，直到完成所有任务
     */
    private void processNextTopic() {
        // An empty queue ends the loop; clearing the flag here lets the next subscribeTopic or
        // unsubscribeTopic start a new one.
        if (topicQueue.isEmpty()) {
            processing = false;
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("subscribe topic queue is empty, set process flag false, return"));
            return;
        }

        // Uses peek rather than poll, so the item stays at the head during its request and a
        // failed request is retried from the same spot.
        TopicStateItem topicItem = topicQueue.peek();
        // A missing or cancelled head is discarded and the loop moves on by recursion.
        if (topicItem == null || topicItem.cancel) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, " item null or cancel, remove and continue"));
            topicQueue.poll();
            processNextTopic();
        } else if (topicItem.type == 1) {
            doSubscribe(topicItem);
        } else {
            doUnsubscribe(topicItem);
        }
    }

    /**
     * 订阅topic
     */
    private void doSubscribe(final TopicStateItem topicItem) {
        if (topicItem.type == 1) {
            // retryCount rises each time this item reaches the head. Passes 1, 2 and 3 send a
            // request, and pass 4, after three failures, takes the else branch to the delay
            // handler instead.
            topicItem.retryCount++;
            if (topicItem.retryCount <= 3) {
                TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" send subscribe request")));
                ServiceFactory.get(IDLPowerPushService.class).subTopic(topicItem.topic, new HPRequestCallback<PowerPushLwpResult>() {
                    @Override
                    public void onLoadSuccess(PowerPushLwpResult millionLwpResult) {
                        // Set when cancelTopicItems dropped this item during the request. The item
                        // is already out of the queue, so the result is ignored and the loop
                        // continues with whatever replaced it.
                        if (topicItem.cancel) {
                            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" subscribe req finish, but cancel, continue")));
                            processNextTopic();
                            return;
                        }
                        // A null result leaves the item at the head, so the next pass counts as
                        // another attempt.
                        if (millionLwpResult == null) {
                            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, ", millionLwpResult is null"));
                            processNextTopic();
                            return;
                        }
                        if (millionLwpResult.code == 200) {
                            // A missing heartbeatCycle falls back to the default interval, and
                            // that value is what keep-alive receives.
                            topicItem.nextPingTime = millionLwpResult.heartbeatCycle == null ? HPConstants.DEFAULT_HEART_BEAT_INTERVAL : millionLwpResult.heartbeatCycle;
                            // Only success removes the item; the failure branches below leave it
                            // queued for the next attempt.
                            topicQueue.remove(topicItem);
                            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" subscribe succ, interval:" + millionLwpResult.heartbeatCycle)));
                            heartBeatManager.startKeepAlive(topicItem.topic, topicItem.nextPingTime);
                            processNextTopic();
                        } else {
                            // Any non-200 code counts as a failed attempt; the item stays at the
                            // head and is retried.
                            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, "code:" + millionLwpResult.code));
                            processNextTopic();
                        }
                    }

                    @Override
                    public void onException(String code, String reason, Throwable e) {
                        // An exception also counts as a failed attempt and leaves the item at the
                        // head.
                        TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString("code:", code, ", reason", reason)));
                        processNextTopic();
                    }
                });
            } else {
                TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, " subscribe failed 3 times, delay"));
                // Stops retrying in the queue and moves the topic to the delay handler's timer, so
                // one failing topic does not hold up the items behind it.
                topicQueue.remove(topicItem);
                subscribeDelayHandler.addDelayTask(topicItem.topic);
                processNextTopic();
            }
        }
    }

    /**
     * 取消topic队列中的所有相关topic，包括已经在执行中的
     */
    private void cancelTopicItems(String topic) {
        // Matches on topic only, whatever the item's type. The in-flight head is flagged and
        // removed too, which is how its pending callback detects the cancel. Matches are collected
        // first and removed afterwards in one removeAll call.
        List<TopicStateItem> itemsToRemove = new ArrayList<>();
        for (TopicStateItem item : topicQueue) {
            if (TextUtils.equals(topic, item.topic)) {
                item.cancel = true;
                itemsToRemove.add(item);
            }
        }
        topicQueue.removeAll(itemsToRemove);
    }

    /**
     * 反订阅topic
     */
    /*package*/void unsubscribeTopic(String topic) {
        TopicStateItem item = new TopicStateItem(0, topic);
        cancelTopicItems(item.topic);
        topicQueue.offer(item);
        // Keep-alive and any pending delayed subscribe for the topic stop at once, without waiting
        // for the unsubscribe request to run.
        heartBeatManager.stopKeepAlive(item.topic);
        subscribeDelayHandler.cancelDelaySubscribeTask(topic);
        if (!processing) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("process flag false, doProcessTopic-unsubscribe"));
            processing = true;
            processNextTopic();
        }
    }

    /**
     * 退订topic
     */
    private void doUnsubscribe(final TopicStateItem topicItem) {
        if (topicItem.type == 0) {
            // Same attempt counting as doSubscribe: at most three requests, then the item is
            // dropped.
            topicItem.retryCount++;
            if (topicItem.retryCount <= 3) {
                TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" send unSubscribe request")));
                ServiceFactory.get(IDLPowerPushService.class).unsubTopic(topicItem.topic, new HPRequestCallback<PowerPushLwpResult>() {
                    @Override
                    public void onLoadSuccess(PowerPushLwpResult powerPushLwpResult) {
                        // The item was removed by cancelTopicItems for a newer request, so this
                        // result is ignored.
                        if (topicItem.cancel) {
                            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" unsubscribe req finish, but cancel, remove continue")));
                            processNextTopic();
                            return;
                        }
                        if (powerPushLwpResult == null) {
                            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, ", powerPushLwpResult is null"));
                            processNextTopic();
                            return;
                        }
                        if (powerPushLwpResult.code == 200) {
                            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" unSubscribe succ, interval:" + powerPushLwpResult.heartbeatCycle)));
                            // Success only removes the item, because keep-alive was already
                            // stopped in unsubscribeTopic.
                            topicQueue.remove(topicItem);
                            processNextTopic();
                        } else {
                            TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, " code:" + powerPushLwpResult.code));
                            processNextTopic();
                        }
                    }

                    @Override
                    public void onException(String code, String msg, Throwable e) {
                        TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" code:", code, ", reason", msg)));
                        processNextTopic();
                    }
                });
            } else {
                // Unlike a subscribe, a failed unsubscribe gets no delayed retry; the item is
                // dropped and the loop goes on.
                topicQueue.remove(topicItem);
                TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg(topicItem, StringUtils.getAppendString(" unsubscribe failed 3 times, remove")));
                processNextTopic();
            }
        }
    }
}
