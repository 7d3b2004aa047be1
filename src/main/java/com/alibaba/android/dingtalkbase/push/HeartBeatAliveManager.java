/*
 * Keeps push topics alive with periodic heartbeat requests, one loop per topic. startKeepAlive
 * registers an item and schedules it. When the delay expires, runPing moves to the UI thread and
 * calls sendPing. Each reply or error schedules the next ping. The loop ends when stopKeepAlive or
 * clearPingTask sets the item's cancel flag, or when the topic leaves HighPerformancePushCenter.
 */
package com.alibaba.android.dingtalkbase.push;

import com.alibaba.android.dingtalkbase.push.model.PowerPushLwpResult;
import com.alibaba.android.dingtalkbase.push.service.HPRequestCallback;
import com.alibaba.android.dingtalkbase.push.service.IDLPowerPushService;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 心跳保活
 */
public class HeartBeatAliveManager implements HeartBeatService {

    /**
     * Holds one item per topic. Removing an entry does not withdraw a ping that is already posted;
     * only the item's cancel flag ends it.
     */
    private Map<String, TopicKeepAliveItem> topics = new ConcurrentHashMap<>();

    /**
     * Posts runPing after nextPingTime. A cancelled item is only logged, which ends its loop.
     */
    private void schedulePing(final TopicKeepAliveItem keepAlive) {
        if (!keepAlive.cancel) {
            ThreadManager.postDelayed(3, new Runnable() {
                @Override
                public void run() {
                    runPing(keepAlive);
                }
            }, keepAlive.nextPingTime);
        } else {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " cancel"));
        }
    }

    /**
     * The topic and the cancel flag are checked again after the delay, because either may have
     * changed while the ping waited.
     */
    private void sendPing(final TopicKeepAliveItem keepAlive) {
        if (!HighPerformancePushCenter.containTopic(keepAlive.topic)) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " topic not exist, stop ping request"));
            return;
        }
        if (keepAlive.cancel) {
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " cancel, stop ping request"));
            return;
        }
        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " send ping req"));
        IDLPowerPushService powerPushService = ServiceFactory.get(IDLPowerPushService.class);
        powerPushService.heartbeat(keepAlive.topic, new HPRequestCallback<PowerPushLwpResult>() {
            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                // A failed request retries after the current interval, with no limit.
                schedulePing(keepAlive);
            }

            @Override
            public void onLoadSuccess(PowerPushLwpResult result) {
                // Only code 200 updates the interval, to the server's heartbeatCycle or else to
                // DEFAULT_HEART_BEAT_INTERVAL. For example, a heartbeatCycle of 30000 sets the
                // next wait to 30000. Other codes keep the previous wait.
                if (result.code.intValue() == 200) {
                    keepAlive.nextPingTime = result.heartbeatCycle == null ? HPConstants.DEFAULT_HEART_BEAT_INTERVAL : result.heartbeatCycle.longValue();
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " ping succ, wait next"));
                    schedulePing(keepAlive);
                } else {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " ping failed, use last interval"));
                    schedulePing(keepAlive);
                }
            }
        });
    }

    /**
     * Running on the UI thread means the cancel flag is read on the same thread that writes it. If
     * sendPing throws, the error is logged and no further ping is scheduled.
     */
    private void runPing(final TopicKeepAliveItem keepAlive) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendPing(keepAlive);
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " ping error:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * Each item is cancelled before the map is cleared. Clearing alone would leave pending pings
     * running.
     */
    public void clearPingTask() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (TopicKeepAliveItem item : topics.values()) {
                        if (item != null) {
                            item.cancel = true;
                        }
                    }
                    topics.clear();
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("clear ping tasks"));
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("clear ping tasks error:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * The duplicate check and the insert run together on the UI thread, so a second start for a
     * topic is only logged, and the first item stays.
     */
    @Override
    public void startKeepAlive(final String topic, final long heartBeatInterval) {
        final TopicKeepAliveItem keepAlive = new TopicKeepAliveItem(topic, heartBeatInterval);
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (topics.containsKey(keepAlive.topic)) {
                        TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("topic " + topic + " already ping"));
                        return;
                    }
                    topics.put(keepAlive.topic, keepAlive);
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(keepAlive, " start ping"));
                    schedulePing(keepAlive);
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("start ping error:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * Sets cancel before removing the entry so that any pending ping stops. An unknown topic only
     * logs the size.
     */
    @Override
    public void stopKeepAlive(final String topic) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TopicKeepAliveItem item = topics.get(topic);
                    if (item != null) {
                        item.cancel = true;
                    }
                    topics.remove(topic);
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg(
                            StringUtils.getAppendString("stop ping topic ", topic, " remove, now topics size:", String.valueOf(topics.size()))));
                } catch (Throwable e) {
                    TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("stop ping error:" + e.getMessage()));
                }
            }
        });
    }
}
