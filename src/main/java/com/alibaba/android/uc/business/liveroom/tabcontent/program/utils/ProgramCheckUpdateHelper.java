/*
 * Runs a repeating one-second tick on a HandlerEx named "program_list_update" and calls the
 * registered listener on each tick. onStart schedules the first tick one interval later. Each tick
 * notifies the listener and re-posts the same task, so ticks continue until onStop removes the
 * pending task. The started flag makes repeated onStart or onStop calls no-ops, so no more than
 * one tick chain is scheduled from onStart. The room id is only stored.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program.utils;

import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 检测更新辅助类
 * 1s 定时器
 */
public class ProgramCheckUpdateHelper {
    private static transient IpChange $ipChange;

    /**
     * Delay in milliseconds before the first tick and between ticks: onStart at t=0 gives ticks
     * near 1000, 2000 and 3000 ms.
     */
    private int intervalMillis = 1 * 1000;
    private HandlerEx handler;
    private CheckUpdateListener listener;
    /**
     * Set by onStart and cleared by onStop; a second onStart while it is set returns without
     * posting, which keeps a single chain.
     */
    private boolean started = false;
    private String roomId;

    //定时器的任务
    private ThreadManager.RunnableEx updateTask = new ThreadManager.RunnableEx() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "88739")) {
                $ipChange.ipc$dispatch("88739", new Object[]{this});
                return;
            }
            runUpdate();
        }
    };

    public ProgramCheckUpdateHelper() {
        handler = new HandlerEx("program_list_update");
    }

    private void notifyListener() {
        if (AndroidInstantRuntime.support($ipChange, "88740")) {
            $ipChange.ipc$dispatch("88740", new Object[]{this});
            return;
        }
        if (listener != null) {
            listener.checkUpdate();
        }
    }

    private void runUpdate() {
        if (AndroidInstantRuntime.support($ipChange, "88741")) {
            $ipChange.ipc$dispatch("88741", new Object[]{this});
            return;
        }
        Logger.d("ProgramCheckUpdateHelper", "onUpdateAction() called");
        // The listener is notified before the next tick is scheduled, so a slow listener delays
        // every later tick by its own running time.
        notifyListener();
        // Removing before posting keeps at most one pending copy of the task in the handler queue.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, intervalMillis);
    }

    public void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "88742")) {
            $ipChange.ipc$dispatch("88742", new Object[]{this});
            return;
        }
        if (started) {
            return;
        }
        started = true;
        Logger.d("ProgramCheckUpdateHelper", "onStart() called");

        VideoFireTrace.info("ProgramCheckUpdateHelper", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onStart").setMsg("开始定时刷新任务").build());

        // Clears any leftover pending tick so that the restarted chain is the only one.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, intervalMillis);
    }

    public void onStop() {
        if (AndroidInstantRuntime.support($ipChange, "88743")) {
            $ipChange.ipc$dispatch("88743", new Object[]{this});
            return;
        }
        Logger.d("ProgramCheckUpdateHelper", "onStop() called");
        // onStop without a prior onStart only logs and returns, with no trace event.
        if (!started) {
            return;
        }
        started = false;

        VideoFireTrace.info("ProgramCheckUpdateHelper", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onStop").setMsg("结束定时刷新任务").build());

        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
    }

    /**
     * Called once per tick while the timer is started.
     */
    public interface CheckUpdateListener {
        void checkUpdate();
    }

    public void setOnCheckUpdateListener(CheckUpdateListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "88744")) {
            $ipChange.ipc$dispatch("88744", new Object[]{this, listener});
            return;
        }
        // Replaces any previous listener; with null, ticks keep running but notify nobody.
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        if (AndroidInstantRuntime.support($ipChange, "88745")) {
            $ipChange.ipc$dispatch("88745", new Object[]{this, roomId});
            return;
        }
        this.roomId = roomId;
    }
}
