/*
 * Estimates scroll speed from a ring buffer holding the latest ten displacement samples, each
 * stamped with the uptime clock when it is added. Callers feed either raw distances or absolute
 * positions, and successive positions are turned into distances. reset clears both modes.
 * getAverageSpeed sums the newest samples and divides by the time from the sample before them to
 * the newest one. It returns 0 once no sample has arrived for 100 ms.
 */
package com.calteno.open.foundation.utils.ui;

import android.os.SystemClock;

/**
 * 滚动速度估算：记录最近若干次位置 / 位移及时间，换算为像素每秒
 */
public class SpeedTracker {

    private static final int CAPACITY = 10;
    /**
     * 超过该时长没有新样本时认为已停止，速度为 0
     */
    private static final long STALE_MILLIS = 100;

    private final int[] distances = new int[CAPACITY];
    private final long[] times = new long[CAPACITY];
    /**
     * count is the number of valid samples and never exceeds CAPACITY; head is the slot the next
     * sample overwrites.
     */
    private int count;
    private int head;
    private boolean hasLastPosition;
    private int lastPosition;

    private void add(int distance) {
        distances[head] = distance;
        times[head] = SystemClock.uptimeMillis();
        head = (head + 1) % CAPACITY;
        if (count < CAPACITY) {
            count++;
        }
    }

    /**
     * 记录一次位移（像素）
     */
    public void trackDistance(int distance) {
        add(distance);
    }

    /**
     * 记录当前位置，与上一次位置之差作为位移
     */
    public void trackPosition(int position) {
        // The first position after creation or reset only sets the baseline; no distance sample is
        // added for it.
        if (hasLastPosition) {
            add(position - lastPosition);
        } else {
            times[(head + CAPACITY - 1) % CAPACITY] = SystemClock.uptimeMillis();
        }
        lastPosition = position;
        hasLastPosition = true;
    }

    public void reset() {
        count = 0;
        head = 0;
        hasLastPosition = false;
    }

    /**
     * 最近 n 个样本的平均速度（像素每秒），方向与位移相同
     */
    public int getAverageSpeed(int n) {
        int samples = Math.min(Math.max(1, n), count);
        if (samples == 0) {
            return 0;
        }
        int newest = (head + CAPACITY - 1) % CAPACITY;
        if (SystemClock.uptimeMillis() - times[newest] > STALE_MILLIS) {
            return 0;
        }
        long sum = 0;
        int oldest = newest;
        for (int i = 0; i < samples; i++) {
            int index = (newest - i + CAPACITY) % CAPACITY;
            sum += distances[index];
            oldest = index;
        }
        int before = (oldest + CAPACITY - 1) % CAPACITY;
        // If an older sample exists, its time starts the window; otherwise one 16 ms interval
        // before the oldest sample is assumed. Example: three 10 px samples at 100, 116 and 132 ms
        // after a sample at 84 ms give 30 * 1000 / 48 = 625 px/s.
        long start = count > samples ? times[before] : times[oldest] - 16;
        long duration = Math.max(1, times[newest] - start);
        return (int) (sum * 1000 / duration);
    }

    /**
     * 最近样本的瞬时速度（像素每秒）
     */
    public int getSpeed() {
        // With no samples, count is raised to 1 here, but getAverageSpeed still returns 0 because
        // samples is capped by count.
        return getAverageSpeed(Math.min(3, Math.max(1, count)));
    }
}
