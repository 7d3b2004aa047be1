/*
 * Posts delayed tasks onto the main looper unless stopped; stop only blocks new posts, while tasks
 * already queued still run, and init allows posting again.
 */
package com.alibaba.android.agua.model;

import android.os.Handler;
import android.os.Looper;

public class AguaFetchTimer extends Handler {

    private boolean stopped;

    public AguaFetchTimer() {
        super(Looper.getMainLooper());
    }

    public void addLoopTask(Runnable task, long delayMillis) {
        if (stopped) {
            return;
        }
        this.postDelayed(task, delayMillis);
    }

    public void init() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }
}
