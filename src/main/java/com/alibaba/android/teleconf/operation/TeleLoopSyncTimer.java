/*
 * Repeats a task on the main thread at a configurable interval until released. start posts a
 * delayed message; each handled message runs the task and posts the next, re-reading the interval
 * every time, while release removes pending messages and blocks any restart.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.utils.LogUtil;

public class TeleLoopSyncTimer {
    private volatile boolean running = false;
    private volatile boolean released = false;
    private final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            synchronized (TeleLoopSyncTimer.this) {
                // A tick already dispatched when release cleared running stops here without
                // running the task or rescheduling.
                if (!running || task == null) return;

                LogUtil.logD("TeleLoopSyncTimer", "onTick");
                task.run();
                sendEmptyMessageDelayed(0, getTimeInterval());
            }
        }
    };

    public TeleLoopSyncTimer(Runnable task) {
        this.task = task;
    }

    private long getTimeInterval() {
        Long interval = AguaEntry.getInstance().getDictValue(
                "st_conference_module", "extra_sync_pull_timer_interval", 1000L * 60);
        LogUtil.logD("TeleLoopSyncTimer", "getTimeInterval interval = " + interval);
        // The dict value defaults to 60000 ms and is floored at 1000 ms, so a configured 500
        // yields 1000.
        return Math.max(interval, 1000);
    }

    public void release() {
        LogUtil.logD("TeleLoopSyncTimer", "release");
        running = false;
        handler.removeMessages(0);
        released = true;
    }

    public void start() {
        LogUtil.logD("TeleLoopSyncTimer", "start: mIsRunning = " + running + " mIsRelease = " + released);
        // After release, start never restarts, and a second start while running is ignored; the
        // first tick comes one interval later, not immediately.
        if (running || released) return;
        running = true;
        handler.sendEmptyMessageDelayed(0, getTimeInterval());
    }
}
