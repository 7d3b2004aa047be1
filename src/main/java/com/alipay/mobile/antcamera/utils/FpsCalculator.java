/*
 * Measures frame rate over a sliding window of the latest frame times while counting every
 * recorded frame, and logs the rate on every 30th frame.
 */
package com.alipay.mobile.antcamera.utils;

import java.util.LinkedList;
import java.util.List;

public class FpsCalculator {
    private long frameCount = 0;
    private List<Long> timestamps = new LinkedList<>();

    public final synchronized void recordFrame() {
        long now = System.currentTimeMillis();

        // TODO 预先申明大小
        if (this.timestamps.size() > 30/*maxMemorySize*/) {
            this.timestamps.remove(0);
        }
        this.timestamps.add(now);

        this.frameCount++;
    }

    public final long getFrameCount() {
        return this.frameCount;
    }

    public final synchronized float getFps() {
        int size = this.timestamps.size();
        long firstTime = this.timestamps.get(0);
        // The rate is n - 1 frame intervals divided by the time between the oldest and newest
        // stamp. For example, 31 stamps spanning 1000 ms give 30 fps.
        return ((size - 1) * 1000f) / (this.timestamps.get(size - 1) - firstTime);
    }

    public final void logFps(String tag, String msg) {
        // Checks the total count, not the window size, so the log appears on frames 30, 60, 90 and
        // so on.
        if (this.frameCount % 30/*TODO 这个阀值，直接使用 maxMemorySize 并重命名*/ == 0) {
            LogCameraProxy.logDebug(tag, msg + ", curFps=" + this.getFps() + ", totalCount=" + this.frameCount);
        }
    }
}
