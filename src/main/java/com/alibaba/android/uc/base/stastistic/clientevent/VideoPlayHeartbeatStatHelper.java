/*
 * Drives a repeating upload timer on a dedicated HandlerEx thread. Start reads the interval from
 * VideoStatConfigManager, sets running and schedules the first tick one interval later. Each tick
 * calls the UploadAction and then schedules itself again while running is still true. Stop clears
 * the flag and removes the pending tick. The flag and the scheduling are updated under
 * synchronized(this). The upload action should be set before start, otherwise ticks keep firing
 * but upload nothing.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class VideoPlayHeartbeatStatHelper extends AbsStatHelper {

    /**
     * Starts at 60000 ms and is replaced by the configured value only when start is called.
     */
    private int intervalMs = 1000 * 60; //默认60秒心跳
    private ThreadManager.RunnableEx heartbeatTask = new ThreadManager.RunnableEx() {
        @Override
        public void run() {
            onHeartbeatTick();
        }
    };
    private HandlerEx handler = new HandlerEx("video_play_heart_beat");
    private boolean running;

    public VideoPlayHeartbeatStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper helper) {
        super(clientEventUploader, helper);
    }

    /**
     * The config value is in seconds: 30 becomes 30000 ms. A non-positive value leaves the
     * previous interval in place.
     */
    private void applyConfiguredInterval() {
        int configuredIntervalSeconds = VideoStatConfigManager.instance().getTimingUploadInterval();
        if (configuredIntervalSeconds > 0) {
            intervalMs = configuredIntervalSeconds * 1000;
        }
    }

    /**
     * The upload runs before the running check, so a tick already executing when stop is called
     * still uploads once but does not reschedule.
     */
    private void onHeartbeatTick() {
        Logger.d("PlayHeartbeatStatHelper", "onVideoPlayHeartbeat() called");
        uploadPendingPlayEvent();
        synchronized (this) {
            if (!running) {
                return;
            }
            // Removing before posting keeps at most one pending tick on the handler.
            handler.removeCallbacks(heartbeatTask);
            handler.postDelayed(heartbeatTask, intervalMs);
        }
    }

    private void uploadPendingPlayEvent() {
        if (uploadAction != null) {
            uploadAction.uploadPlayEvent();
        }
    }

    public void onVideoPlayHeartbeatStart() {
        Logger.d("PlayHeartbeatStatHelper", "onVideoPlayHeartbeatStart() called");
        VideoFireTrace.info("PlayHeartbeatStatHelper", TOCTrackerMsgBean.builder()
                .setBizType("video_play")
                .setInvokeInfo("onVideoPlayHeartbeatStart")
                .setMsg("开启定时器")
                .build());
        applyConfiguredInterval();
        synchronized (this) {
            running = true;
            // Calling start again resets the countdown instead of adding a second timer.
            handler.removeCallbacks(heartbeatTask);
            handler.postDelayed(heartbeatTask, intervalMs);
        }
    }

    public void onVideoPlayHeartbeatStop() {
        Logger.d("PlayHeartbeatStatHelper", "onVideoPlayHeartbeatStop()");
        VideoFireTrace.info("PlayHeartbeatStatHelper", TOCTrackerMsgBean.builder()
                .setBizType("video_play")
                .setInvokeInfo("onVideoPlayHeartbeatStop")
                .setMsg("结束定时器")
                .build());
        synchronized (this) {
            running = false;
            handler.removeCallbacks(heartbeatTask);
        }
    }

    public interface UploadAction {
        void uploadPlayEvent();
    }

    private UploadAction uploadAction;

    public void setUploadAction(UploadAction uploadAction) {
        this.uploadAction = uploadAction;
    }
}
