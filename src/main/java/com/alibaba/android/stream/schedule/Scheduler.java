/*
 * Minimal contract for handing a Runnable to some thread or queue that runs it.
 */
package com.alibaba.android.stream.schedule;

public interface Scheduler {
    void execute(Runnable runnable);
}
