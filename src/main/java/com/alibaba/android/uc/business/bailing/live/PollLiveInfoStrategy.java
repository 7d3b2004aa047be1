/*
 * Polls a live room's status on a HandlerEx and reports each result to a
 * PollLiveInfoChangedListener as a LiveRoomStatusBean. start() arms two tasks: a repeating poll,
 * and a one-shot task that fires at the article's scheduled start time while the room is still in
 * preview state (adapted status 0). Each poll reschedules itself before sending, so the rhythm
 * does not depend on responses arriving. The response callback parses the JSON, may change the
 * polling period, and forwards the status. stop() cancels both tasks and clears the listener, so
 * later responses are dropped.
 */
package com.alibaba.android.uc.business.bailing.live;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.bailing.live.lwp.BasicInfo;
import com.alibaba.android.uc.business.bailing.live.lwp.PollingLiveRoomRespBean;
import com.alibaba.android.uc.business.bailing.live.lwp.PollingStrategy;
import com.alibaba.android.uc.business.bailing.live.lwp.PollingTriggerType;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;

public class PollLiveInfoStrategy {
    private String roomId;
    private String triggerType;
    private int scene;
    private boolean running;
    private boolean interrupted;
    /**
     * Interval in seconds between polls, 20 by default; a response can replace it, but values
     * below 5 fall back to 20.
     */
    private long pollingPeriod;
    private PollLiveInfoChangedListener listener;
    private HandlerEx handler;
    private Article article;

    public PollLiveInfoStrategy(@NonNull String roomId, int scene,Article article) {
        this.roomId = roomId;
        this.scene = scene;
        this.pollingPeriod = 20;
        this.handler = new HandlerEx("immersive_live_info_poll");
        this.article = article;
    }

    /**
     * Seconds to milliseconds, e.g. the default 20 gives 20000.
     */
    private long getPollingIntervalMillis() {
        return pollingPeriod * 1000;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Sends the current triggerType, which is "init" only for the first immediate poll after
     * start(); pollTask switches it to "polling" right after this call.
     */
    void doPoll() {
        LiveRoomRemoteService.pollLiveRoom(roomId, triggerType, scene, pollCallback);
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean isRunning() {
        return running;
    }

    boolean isInterrupted() {
        return interrupted;
    }

    /**
     * Reposts itself before polling, and the interval is read at post time. A period changed by a
     * response therefore only applies from the reschedule after the next run.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            Logger.d("PollLiveInfoStrategy", "定时pollArticleTask  run ");
            // Drops any pending copy so repeated start() or run() calls never leave two poll
            // chains queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this, getPollingIntervalMillis());
            doPoll();
            triggerType = PollingTriggerType.TRIGGER_TYPE_POLLING;
        }
    };
    /**
     * 预告开始
     */
    private Runnable preLiveTask = new Runnable() {
        @Override
        public void run() {

            // Builds a status with liveStatus 0 and the article's start time, so the listener
            // learns the start time has arrived without waiting for a poll; nothing happens while
            // no listener is set.
            if (listener != null) {
                Logger.d("PollLiveInfoStrategy", "预告到起播定时任务执行 ");
                handler.removeCallbacks(this);
                LiveRoomStatusBean statusBean = new LiveRoomStatusBean();
                statusBean.liveStatus = 0;
                statusBean.startTime = article.getBean().liveRoom.getStartTime();
                statusBean.roomId  = roomId;
                listener.onStatusChanged(statusBean);
            }
        }
    };

    /**
     * Resets the flags and clears a pending poll before rescheduling. With immediate, the first
     * poll is posted at 0 ms and tagged "init"; otherwise it waits one full interval and is tagged
     * "polling".
     */
    public void start(boolean immediate, PollLiveInfoChangedListener listener) {
        this.running = true;
        interrupted = false;
        handler.removeCallbacks(pollTask);
        //开启时间任务
        startTimer();
        if (immediate) {
            triggerType = PollingTriggerType.TRIGGER_TYPE_INIT;
            handler.postDelayed(pollTask, 0);
        } else {
            triggerType = PollingTriggerType.TRIGGER_TYPE_POLLING;
            handler.postDelayed(pollTask, getPollingIntervalMillis());
        }
        // The listener is stored after startTimer(), so a start time that has already passed runs
        // preLiveTask while this.listener still holds its previous value.
        this.listener = listener;
    }

    /**
     * Schedules preLiveTask only when the article's room adapts to preview state. For example,
     * with a start time of 1,000,000 ms and a current time of 990,000 ms, it fires in 10,000 ms.
     * When the delay is 0 or less, it runs at once on the calling thread.
     */
    public void startTimer() {

        handler.removeCallbacks(preLiveTask);
        //当前状态是预告状态
        if (LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime()) == 0) {
            //当前时间
            long systemTime = AndTools.getLwpOrSystemTime();
            //距离起播的时间
            long delayTime = article.getBean().liveRoom.getStartTime() - systemTime;
            Logger.d("PollLiveInfoStrategy", "come start pre delayTime =" + delayTime);
            //没到起播
            if (delayTime > 0) {
                handler.postDelayed(preLiveTask, delayTime);
            } else {
                //已到起播时间，立即执行
                preLiveTask.run();
            }
        }
    }

    /**
     * Clearing the listener makes pollCallback ignore responses that are still in flight.
     */
    public void stop() {
        this.running = false;
        handler.removeCallbacks(pollTask);
        handler.removeCallbacks(preLiveTask);

        this.listener = null;
    }

    private LiveRoomRemoteService.BaseCallback<LwpResponse> pollCallback = new LiveRoomRemoteService.BaseCallback<LwpResponse>() {
        @Override
        public void onError(Error error) {

            Logger.d("PollLiveInfoStrategy", "poll fail: " + error.getErrorCode());
        }

        @Override
        protected void onResponse(String dataJsonStr) {

            if (StringUtil.isEmpty(dataJsonStr)) {
                onError(Error.error("-1", "pollLiveRoom dataJsonStr is empty"));
            }
            // A null listener means the strategy was stopped, so the response is discarded. A
            // parse failure or a missing basicInfo is reported through onError and nothing is
            // delivered.
            if (listener != null) {
                PollingLiveRoomRespBean respBean = GsonUtil.parse(dataJsonStr, PollingLiveRoomRespBean.class);
                if (respBean == null) {
                    onError(Error.error("-1", "pollLiveRoom parse object is null"));
                    return;
                }
                BasicInfo basicInfo = respBean.basicInfo;
                if (basicInfo == null) {
                    onError(Error.error("-1", "pollLiveRoom basic info is null"));
                    return;
                }
                if (basicInfo != null) {
                    LiveRoomStatusBean statusBean = new LiveRoomStatusBean();
                    statusBean.roomId = roomId;
                    statusBean.liveStatus = respBean.basicInfo.liveStatus;
                    statusBean.startTime = respBean.basicInfo.startTime;
                    statusBean.modifyTime = respBean.basicInfo.modifyTime;
                    PollingStrategy pollingStrategy = respBean.pollingStrategy;
                    // Example: a strategy period of 3 gives 20 seconds, and 30 gives 30 seconds;
                    // the new value takes effect at a later reschedule.
                    if(pollingStrategy != null) {
                        // 配置轮询时间
                        pollingPeriod = pollingStrategy.pollingPeriod < 5? 20 : pollingStrategy.pollingPeriod;
                    }
                    listener.onStatusChanged(statusBean);
                }
            }
        }

    };
}
